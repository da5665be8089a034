/*
 * Drives the lifecycle of an image transfer animation by adjusting and then resetting state on the
 * shared ImageTransfer object, and forwards start and end to its optional transferListener.
 */
package indi.liyi.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class ImageTransferAnimatorListener extends AnimatorListenerAdapter {
    final ImageTransfer transfer;

    ImageTransferAnimatorListener(ImageTransfer imageTransfer) {
        this.transfer = imageTransfer;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Only mode 0 is undone here; a width and height of -1 equal MATCH_PARENT, and the
        // translations are zeroed so the view sits back in place.
        if ((this.transfer.transferMode == 0) && (this.transfer.adjustScaleType)) {
            // Let the view fill its parent again once the transfer is done.
            this.transfer.targetView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.transfer.targetView.setTranslationX(0.0f);
            this.transfer.targetView.setTranslationY(0.0f);
            this.transfer.targetView.getLayoutParams().width = -1;
            this.transfer.targetView.getLayoutParams().height = -1;
            this.transfer.targetView.requestLayout();
        }
        // These resets must come after the block above, which still reads targetView; mode -1 then
        // marks no transfer in progress.
        this.transfer.targetView = null;
        this.transfer.backgroundDrawable = null;
        this.transfer.transferMode = -1;
        if (this.transfer.transferListener != null) {
            this.transfer.transferListener.onTransferEnd();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        // Modes 0, 1 and 3 crop during the animation.
        if (((this.transfer.transferMode == 0) || ((this.transfer.transferMode == 1) || (this.transfer.transferMode == 3))) && (this.transfer.adjustScaleType)) {
            this.transfer.targetView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (this.transfer.transferListener != null) {
            this.transfer.transferListener.onTransferStart();
        }
    }
}
