/*
 * Animation listener for a floating video. At the start it clears the image view's bitmap and
 * hands the view to runOnMainThread. At the end it sets the video's layout width and height to -1.
 */
package alook.browser;

import alook.browser.video.FloatingVideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;


public final class FloatingVideoAnimListener extends AnimatorListenerAdapter {
    final ImageView imageView;
    final FloatingVideo video;

    FloatingVideoAnimListener(ImageView imageView, FloatingVideo video) {
        super();
        this.imageView = imageView;
        this.video = video;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so after the animation the video is sized to
        // fill its parent in both directions.
        this.video.getLayoutParams().width = -1;
        this.video.getLayoutParams().height = -1;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        this.imageView.setImageBitmap(null);
        AppUtilsKt.runOnMainThread(this.imageView);
    }
}
