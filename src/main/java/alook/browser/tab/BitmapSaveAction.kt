package alook.browser.tab

import alook.browser.AppGlobals
import alook.browser.menu.TaggedId
import alook.browser.saveBitmap
import android.graphics.Bitmap
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.runOnUiThread

internal class BitmapSaveAction(val bitmap: Bitmap, val tab: TabController) : (AnkoAsyncContext<TabController>) -> Unit {
    override fun invoke(doAsync: AnkoAsyncContext<TabController>) {
        saveBitmapAsJpeg(doAsync)
    }

    /**
     * Writes the bitmap to the tab's state file as JPEG at quality 80, then tells the tab cards to
     * show it.
     */
    fun saveBitmapAsJpeg(doAsync: AnkoAsyncContext<TabController>) {
        saveBitmap(bitmap, tab.stateFile, Bitmap.CompressFormat.JPEG, 80)
        AppGlobals.appContext.runOnUiThread { AppGlobals.appEventBus.post(TaggedId(tab.tabId)) }
    }
}
