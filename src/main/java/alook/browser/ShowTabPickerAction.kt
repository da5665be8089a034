/*
 * Stops page loading, then opens the image viewer over the element's images, starting at the
 * pressed image and passing a ReloadTabAction to it.
 */
package alook.browser

import alook.browser.tab.Elements
import com.torbelix.xwalk.refactor.XWalkView
import indi.liyi.viewer.ImageItem

internal class ShowTabPickerAction(
    private val elements: Elements,
    private val view: XWalkView,
    private val activity: BrowserActivity
) : Function0<Unit> {
    override fun invoke() = showTabPicker()

    private fun showTabPicker() {
        var selectedIndex = 0
        elements.image?.let { if (it.isNotEmpty()) {
             selectedIndex = elements.images.indexOf(it)
            // An image not yet in the list is put first, so the viewer starts on it; for example,
            // a new image added to a list of three becomes index 0 of four.
            if (selectedIndex == -1) {
                elements.images.add(0, it)
                selectedIndex = 0
            }
        }}
        view.stopLoading()
        // toMutableMap gives each item its own copy of the headers.
        activity.showImageViewer(selectedIndex, elements.images.map { ImageItem(it, elements.referrer, elements.headers.toMutableMap()) }, false, ReloadTabAction(activity))
    }
}
