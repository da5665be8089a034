/*
 * Dialog callback that starts a UCrop session reading the source file and writing to the
 * activity's temp file.
 */
package alook.browser

import android.content.DialogInterface
import com.yalantis.ucrop.UCrop
import java.io.File

internal class CropImageAction(private val sourceFile: File, private val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = cropImage(dialog)

    private fun cropImage(dialog: DialogInterface) {
        val crop = UCrop.of(sourceFile.toFileUri(), activity.tempFile.toFileUri())
        // A 1:1 ratio locks the crop to a square. UCrop returns the result to the activity as an
        // activity result.
        crop.withAspectRatio(1f, 1f)
        crop.start(activity)
    }
}
