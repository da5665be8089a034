package alook.browser

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.transition.Transition
import com.github.piasy.biv.loader.glide.ImageDownloadTarget
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.File
import java.lang.ref.WeakReference

/**
 * A ready file goes to saveBlock and a failure passes null, both on the UI thread. Progress reaches the
 * HUD only while it still exists.
 */
class ImageSaveTarget(private val progressRef: WeakReference<KProgressHUD?>, private val activity: BaseActivity, private val saveBlock: (File?) -> Unit, imageSrc: String) : ImageDownloadTarget(imageSrc) {

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        super.onResourceReady(resource, transition)
        activity.runOnUiThread {
            saveBlock(resource)
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        activity.runOnUiThread {
            saveBlock(null)
        }
    }

    override fun onDownloadStart() {}

    override fun onDownloadFinish() {}

    override fun onProgress(progress: Int) {
        progressRef.get()?.setProgress(progress)
    }
}
