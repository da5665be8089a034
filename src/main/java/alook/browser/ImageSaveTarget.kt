package alook.browser

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.transition.Transition
import com.github.piasy.biv.loader.glide.j
import com.kaopiz.kprogresshud.f_2

import java.io.File
import java.lang.ref.WeakReference

/**
 * c passes the file to saveBlock and g passes null, both on the UI thread. Progress reaches the
 * HUD only while it still exists.
 */
class ImageSaveTarget(private val progressRef: WeakReference<f_2?>, private val activity: BaseActivity, private val saveBlock: (File?) -> Unit, imageSrc: String) : j(imageSrc) {

    override fun c(resource: File, transition: Transition<in File>?) {
        super.c(resource, transition)
        activity.runOnUiThread {
            saveBlock(resource)
        }
    }

    override fun g(errorDrawable: Drawable?) {
        super.g(errorDrawable)
        activity.runOnUiThread {
            saveBlock(null)
        }
    }

    override fun onProgress(progress: Int) {
        progressRef.get()?.s(progress)
    }
}
