/*
 * Error handler for kotlin.io file walks: it stores the failing exception's message in a shared
 * reference and skips that file.
 */
package alook.browser.files.fragment

import kotlin.jvm.internal.Ref

import java.io.File
import java.io.IOException

internal class ErrorCaptureLambda(
    private val errorMessage: Ref.ObjectRef<String?>,
) : Function2<File, IOException, OnErrorAction> {

    override fun invoke(file: File, ex: IOException): OnErrorAction {
        // Each failure overwrites the earlier one, so only the last message is kept, and it may be
        // null.
        errorMessage.element = ex.localizedMessage
        return OnErrorAction.SKIP
    }
}
