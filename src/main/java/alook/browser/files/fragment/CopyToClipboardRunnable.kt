/*
 * Reports the result of an operation once it has finished. It reads an error message that an
 * earlier step stored in a shared reference, shows a success hud or that error, and then refreshes
 * the fragment's list.
 */
package alook.browser.files.fragment

import alook.browser.R
import alook.browser.showSuccessHud

import kotlin.jvm.internal.Ref

class CopyToClipboardRunnable(
    private val errorHolder: Ref.ObjectRef<String?>,
    private val fragment: FileListFragment2,
) : Runnable {

    override fun run() {
        val error = errorHolder.element
        // A null message and an empty message both count as success.
        if (error.isNullOrEmpty()) {
            fragment.activity?.showSuccessHud(R.string.copied)
        } else {
            fragment.showError(error)
        }
        // This runs in both branches, so the list is refreshed after a failure too.
        fragment.refreshFiles()
    }
}
