/*
 * Supplies an image for an index. The memo of the item looked up by url is used as the address of
 * an image to download, and the app icon is the fallback.
 */
package alook.browser

import android.graphics.Bitmap
import alook.browser.AppGlobals.loadAppIcon

internal class ResolveImageAction(
        private val url: String,
        private val activity: BrowserActivity,
        private val function: (Int, bytes: ByteArray?, icon: Bitmap?) -> Unit
) : Function1<Int, Unit> {
    override fun invoke(i: Int) = resolveImage(i)

    private fun resolveImage(i: Int) {
        val memo = url.findItemByKey()?.memo
        // A missing or empty memo, or one containing color, gets the app icon with null bytes and
        // no download.
        if (memo == null || memo.isEmpty() || "color" in memo)
            function(i, null, loadAppIcon())
        else {
            activity.downloadImage(false, memo, emptyMap(), null, false, FileReadCallback(function, i))
        }
    }
}
