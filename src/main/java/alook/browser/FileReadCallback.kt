/*
 * Passes the file's bytes, or null for a null file, plus the app icon to the callback under the
 * stored index.
 */
package alook.browser

import android.graphics.Bitmap

import java.io.File

internal class FileReadCallback(private val callback: (Int, ByteArray?, Bitmap?) -> Unit, private val index: Int) : (File?) -> Unit {
    override fun invoke(it: File?) {
        callback(index, it?.readBytes(), AppGlobals.loadAppIcon())
    }
}
