/*
 * Glide listener for a thumbnail load. On success it shows the image view, hides the text view and
 * lets Glide set the drawable. On failure it calls AppUtilsKt.loadThumbnail again with the same
 * Site, views and position, but only when the Site reports isValid.
 */
package alook.browser;

import alook.browser.model.Site;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener implements RequestListener<Drawable> {
    final ImageView imageView;
    final TextView textView;
    /**
     * The Site whose isValid result decides whether a failed load triggers another loadThumbnail
     * call.
     */
    final Site retryPolicy;
    final int position;

    ImageLoadListener(ImageView imageView, TextView textView, Site retryPolicy, int position) {
        this.imageView = imageView;
        this.textView = textView;
        this.retryPolicy = retryPolicy;
        this.position = position;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        this.imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        // Returning false lets Glide go on and put the drawable into its target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (retryPolicy.isValid()) {
            AppUtilsKt.loadThumbnail(retryPolicy, imageView, textView, position);
        }
        // Returning true tells Glide the failure is handled, so the target's own failure handling
        // is skipped whether or not another load was started.
        return true;
    }
}
