/*
 * Runnable that closes the progress HUD and reports an extraction failure to the fragment, passing
 * false for both deleteSource and selectSource.
 */
package alook.browser.files.fragment

import com.kaopiz.kprogresshud.KProgressHUD

import java.io.File

import kotlin.jvm.internal.Ref

class ExtractErrorRunnable(private val progressHud: KProgressHUD,
                           private val fragment: FileListFragment2,
                           private val error: Ref.ObjectRef<*>,
                           private val file: File
) : java.lang.Runnable {
    override fun run() {
        progressHud.dismiss()
        // The untyped ref is cast to Exception?, so an element of any other type would throw here.
        fragment.onExtractFinishedFromCallback(error.element as Exception?, file, deleteSource = false, selectSource = false)
    }
}
