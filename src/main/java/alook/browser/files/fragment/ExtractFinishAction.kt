/*
 * Last step of an extraction: it dismisses the progress HUD and hands the collected error, the
 * source file and the two flags to the fragment.
 */
package alook.browser.files.fragment

import android.content.Context

import com.kaopiz.kprogresshud.KProgressHUD

import java.io.File

import kotlin.jvm.internal.Ref

internal class ExtractFinishAction(private val progressHud: KProgressHUD,
                                   private val fragment: FileListFragment2,
                                   private val error: Ref.ObjectRef<Exception?>,
                                   private val file: File,
                                   private val deleteSource: Boolean,
                                   private val selectSource: Boolean) : Function1<Context, Unit> {
    /**
     * The error ref is read only at this point, so it reflects everything the extract callback
     * stored before this runs.
     */
    override fun invoke(ctx: Context) {
        progressHud.dismiss()
        fragment.onExtractFinishedFromCallback(error.element, file, deleteSource, selectSource)
    }
}
