/*
 * Reports the result of a file operation: a null or empty message shows the success HUD on the
 * fragment's activity, if one is attached, and any other message goes to the fragment's error
 * display.
 */
package alook.browser.files.fragment

import alook.browser.R
import alook.browser.showSuccessHud

import kotlin.jvm.internal.Ref

class ToastOrErrorRunnable(private val message: Ref.ObjectRef<String?>, private val fragment: FileListFragment2): java.lang.Runnable {
    override fun run() {
        if (message.element.isNullOrEmpty()) {
            fragment.activity?.showSuccessHud(R.string.success)
        } else {
            fragment.showErrorFromCallback(message.element as String)
        }
        // The listing is refreshed in both cases.
        fragment.refreshFiles()
    }
}
