package alook.browser

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.g_2
import com.bumptech.glide.request.transition.Transition

/**
 * Each override sets a load-state string on the image view's tag after calling super, so the tag
 * always holds the latest state.
 */
class ImageTargetWithTags(imageView: ImageView) : g_2(imageView) {
    override fun g(errorDrawable: Drawable?) {
        // Set before super so the scale type is already in place when super runs.
        i().scaleType = ImageView.ScaleType.CENTER
        super.g(errorDrawable)
        i().tag = "fail"
    }

    override fun j(placeholder: Drawable?) {
        super.j(placeholder)
        i().tag = "start"
    }

    override fun l(placeholder: Drawable?) {
        super.l(placeholder)
        i().tag = "clear"
    }

    override fun c(resource: Drawable, transition: Transition<in Drawable>?) {
        super.c(resource, transition)
        i().tag = "done"
    }
}
