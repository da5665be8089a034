package indi.liyi.viewer

import alook.browser.AppGlobals
import com.github.piasy.biv.view.ImageShownCallback

/**
 * Tells the viewer (on the app's event bus) that a page's image is shown, so that the page's
 * information is filled in again.
 */
class ImageShownPoster(private val item: ImageItem) : ImageShownCallback {
    override fun onThumbnailShown() {}

    override fun onMainImageShown() {
        AppGlobals.appEventBus.post(item)
    }
}
