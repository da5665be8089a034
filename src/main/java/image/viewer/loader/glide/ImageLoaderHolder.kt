package image.viewer.loader.glide

import alook.browser.AppGlobals
import com.bumptech.glide.RequestManager
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader

/**
 * The app's one image loader (BigImageViewer's Glide loader), made on first use; its Glide
 * requests serve image downloads too.
 */
object ImageLoaderHolder {
    class AppImageLoader internal constructor() : GlideImageLoader(AppGlobals.appContext, okhttp3.OkHttpClient()) {
        val requestManager: RequestManager
            get() = mRequestManager
    }

    private var loader: AppImageLoader? = null

    @JvmStatic
    @Synchronized
    fun getImageLoader(): AppImageLoader {
        return loader ?: AppImageLoader().also {
            loader = it
            BigImageViewer.initialize(it)
        }
    }
}
