/*
 * Applies each animation frame's value to the view and background held by the shared
 * ImageTransfer, then reports that same value to its optional listener.
 */
package indi.liyi.viewer;

import android.animation.ValueAnimator;

class ImageTransferUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ImageTransfer transfer;

    ImageTransferUpdateListener(ImageTransfer imageTransfer) {
        this.transfer = imageTransfer;
    }

    // Interpolates translation, size and background alpha between their start and end values.
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value is unboxed to float, so the animator must produce floats; it is the
        // fraction passed to every interpolate call below.
        float f = (float) valueAnimator.getAnimatedValue();
        // Each property is written only when its start and end differ, so unchanged properties are
        // left alone on every frame.
        if (!(this.transfer.startTranslationX == this.transfer.endTranslationX)) {
            this.transfer.targetView.setTranslationX(this.transfer.interpolate(f, this.transfer.startTranslationX, this.transfer.endTranslationX));
        }
        if (!(this.transfer.startTranslationY == this.transfer.endTranslationY)) {
            this.transfer.targetView.setTranslationY(this.transfer.interpolate(f, this.transfer.startTranslationY, this.transfer.endTranslationY));
        }
        // Width and height are updated together when either differs, truncated to int, and
        // requestLayout applies them.
        if ((this.transfer.startWidth != this.transfer.endWidth) || (this.transfer.startHeight != this.transfer.endHeight)) {
            this.transfer.targetView.getLayoutParams().width = (int) (this.transfer.interpolate(f, this.transfer.startWidth, this.transfer.endWidth));
            this.transfer.targetView.getLayoutParams().height = (int) (this.transfer.interpolate(f, this.transfer.startHeight, this.transfer.endHeight));
            this.transfer.targetView.requestLayout();
        }
        if (!(this.transfer.startAlpha == this.transfer.endAlpha)) {
            // Alpha is truncated to an int for the drawable, which must be non-null whenever start
            // and end alpha differ.
            this.transfer.backgroundDrawable.setAlpha((int) (this.transfer.interpolate(f, this.transfer.startAlpha, this.transfer.endAlpha)));
        }
        if (this.transfer.transferListener != null) {
            this.transfer.transferListener.onTransferUpdate(f);
        }
    }
}
