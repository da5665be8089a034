package alook.browser.tab

import alook.browser.saveBitmap
import android.graphics.Bitmap
import org.jetbrains.anko.AnkoAsyncContext

private class BitmapSaveAction(val bitmap: Bitmap, val tab: TabController) : (AnkoAsyncContext<TabController>) -> Unit {
    override fun invoke(doAsync: AnkoAsyncContext<TabController>) {
        saveBitmapAsJpeg(doAsync)
    }

    /**
     * Writes the bitmap to the tab's state file as JPEG at quality 80.
     */
    fun saveBitmapAsJpeg(doAsync: AnkoAsyncContext<TabController>) {
        bitmap.saveBitmap(tab.stateFile, Bitmap.CompressFormat.JPEG, 80)
    }
}
