/*
 * Wraps a nullable JavaScript dialog result as a no-argument function that cancels it, or does
 * nothing when the result is null.
 */
package alook.browser.tab

import com.torbelix.xwalk.refactor.XWalkJavascriptResult

internal class JavascriptCancelAction(private val result: XWalkJavascriptResult?) : () -> Unit {
    override fun invoke() {
        cancelResult()
    }

    private fun cancelResult() {
        result?.cancel()
    }
}
