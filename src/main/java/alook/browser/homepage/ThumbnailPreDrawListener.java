/*
 * Sizes a home-page image thumbnail once its cell has been laid out, then loads the file with
 * Glide. It waits for the first pre-draw pass so the holder's item width is known, fits the image
 * to that width less two margins, and writes the cell index into HomeCellTypes' pending span
 * count. It then detaches itself so it fires only once.
 */
package alook.browser.homepage;

import alook.browser.UiUtils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;

public final class ThumbnailPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final RecyclerView.ViewHolder holder;
    final File imageFile;

    final ImageView imageView;

    final ViewGroup.LayoutParams layoutParams;

    final ViewTreeObserver observer;
    final int cellIndex;

    final View view;
    final int imageHeight;
    final int imageWidth;

    public ThumbnailPreDrawListener(View view, ViewTreeObserver viewTreeObserver, RecyclerView.ViewHolder holder, int imageWidth, ViewGroup.LayoutParams layoutParams, int imageHeight, ImageView imageView, int cellIndex, File file) {
        this.view = view;
        this.observer = viewTreeObserver;
        this.holder = holder;
        this.imageWidth = imageWidth;
        this.layoutParams = layoutParams;
        this.imageHeight = imageHeight;
        this.imageView = imageView;
        this.cellIndex = cellIndex;
        this.imageFile = file;
    }

    @Override
    public boolean onPreDraw() {
        // The usable width is the item view's width less margin10 on each side.
        int itemWidth = this.holder.itemView.getWidth() - (UiUtils.getMargin10() * 2);
        int width = this.imageWidth;
        // Images narrower than the usable width keep their own size and are centered without
        // scaling.
        if (width < itemWidth) {
            this.layoutParams.width = width;
            this.layoutParams.height = this.imageHeight;
            this.imageView.setScaleType(ImageView.ScaleType.CENTER);
            this.imageView.setLayoutParams(this.layoutParams);
        } else {
            this.layoutParams.width = itemWidth;
            // Wider images shrink to the usable width and keep their aspect ratio: a 1200x800
            // image in a 600-wide cell becomes 600x400.
            this.layoutParams.height = (this.imageHeight * itemWidth) / width;
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        this.imageView.setLayoutParams(this.layoutParams);
        HomeCellTypes.setPendingSpanCount(this.cellIndex);
        Glide.with(this.imageView).load(this.imageFile).into(this.imageView);
        (this.observer.isAlive() ? this.observer : this.view.getViewTreeObserver()).removeOnPreDrawListener(this);
        // The listener has already detached itself, from the captured observer if it is still
        // alive or else from the view's current one, so it runs once; returning true lets this
        // frame draw.
        return true;
    }
}
