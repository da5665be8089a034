/*
 * Decodes a saved image off the main thread, trying up to three decoders in turn. It then returns
 * to the UI thread to dismiss the HUD and report the file together with any text that was found.
 */
package alook.browser

import cn.bertsir.zbar.utils.QRUtils
import java.io.File
import org.jetbrains.anko.AnkoAsyncContext

class QrDecodeTask(
    private val file: File,
    private val activity: BrowserActivity
) : (AnkoAsyncContext<BrowserActivity>) -> Unit {

    override fun invoke(p1: AnkoAsyncContext<BrowserActivity>) {
        // Try the ZBar QR decoder first, then ZXing, then fall back to barcode decoding
        var qrContent: String?
        qrContent = QRUtils.getInstance().decodeQRcode(file.absolutePath)
        // A null and an empty result both count as a miss and move on to the next decoder.
        if (qrContent.isNullOrEmpty()) {
            qrContent = QRUtils.getInstance().decodeQRcodeByZxing(file.absolutePath)
        }
        if (qrContent.isNullOrEmpty()) {
            qrContent = QRUtils.getInstance().decodeBarcode(file.absolutePath)
        }
        // HUD and file callbacks touch views, so they are posted to the UI thread.
        activity.runOnUiThread {
            activity.dismissHud()
            // qrContent may still be null or empty here when all three decoders fail.
            activity.onFileSaved(file, qrContent)
        }
    }
}
