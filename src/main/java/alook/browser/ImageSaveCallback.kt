/*
 * Runs with the file Glide downloaded, or null on failure, and copies it into the pictures folder
 * or the share cache. A gallery save is then broadcast to the media scanner; otherwise the copy is
 * shared directly or handed to callback.
 */
package alook.browser

import alook.browser.files.FileManagerUtils

import android.content.Intent
import android.net.Uri

import java.io.File

class ImageSaveCallback(private val toGallery: Boolean, private val activity: BaseActivity, private val imageSrc: String, private val referer: String?, private val callback: ((File?) -> Unit)?, private val needsJsFetch: Boolean): (File?) -> Unit {

    override fun invoke(downloadedFile: File?) {
        val destDir = if (toGallery) FileManagerUtils.getPicturesDir() else activity.getShareImageCacheDir()
        // The copy returns a pair or null; its first value is the saved file and its second is
        // used as the MIME type when sharing.
        val savedFile = if (downloadedFile == null) null else downloadedFile.copyToImageDir(
            destDir,
            !toGallery,
            imageSrc,
            referer,
            -1
        )
        if (savedFile == null) {
            // Failure shows a HUD telling apart a failed download from a failed copy, unless a
            // callback exists and needsJsFetch is false; then the HUD is closed and callback
            // receives null.
            if (callback == null || needsJsFetch) {
                activity.showFailHudRes(if (downloadedFile == null) R.string.get_image_failed else R.string.save_failed)
            } else {
                activity.dismissHud()
                callback.invoke(null)
            }
        } else {
            if (toGallery) {
                // The media scanner broadcast lets gallery apps list the new file.
                activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile.first)))
                activity.showSuccessHud(R.string.save_success)
            } else {
                // Without a callback the image is shared at once; with one, callback receives the
                // file and the HUD is not dismissed here.
                if (callback == null) {
                    activity.dismissHud()
                    activity.shareFileWithMime(savedFile.first, savedFile.second)
                } else {
                    callback.invoke(savedFile.first)
                }
            }
        }
    }
}
