/*
 * Picker result callback that hands a chosen file to the activity's onFileOpened.
 */
package alook.browser

import java.io.File

internal class FileSelectedAction(private val activity: BrowserActivity) : (File?) -> Unit {
    override fun invoke(file: File?) = handleSelectedFile(file)

    private fun handleSelectedFile(file: File?) {
        // A null result is dropped without calling the activity.
        if (file != null) {
            activity.onFileOpened(file)
        }
    }
}
