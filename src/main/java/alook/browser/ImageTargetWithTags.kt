/*
 * Glide target that shows drawables in an ImageView and writes the latest load state into the
 * view's tag as start, done, fail or clear. Other code can then read the tag to tell the image's
 * state. Each tag is written after the base class has handled the callback.
 */
package alook.browser

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

class ImageTargetWithTags(imageView: ImageView) : DrawableImageViewTarget(imageView) {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        // CENTER shows the error drawable unscaled and centred. No callback in this class resets
        // the scale type, so it stays CENTER after a later success.
        view.scaleType = ImageView.ScaleType.CENTER
        super.onLoadFailed(errorDrawable)
        view.tag = "fail"
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        view.tag = "start"
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        super.onLoadCleared(placeholder)
        view.tag = "clear"
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)
        view.tag = "done"
    }
}
