/*
 * Wraps a nullable JavaScript dialog result as a function that confirms it with the given string,
 * or does nothing when the result is null.
 */
package alook.browser.tab

import com.torbelix.xwalk.refactor.XWalkJavascriptResult

internal class JavascriptConfirmAction(private val result: XWalkJavascriptResult?) : (String) -> Unit {
    override fun invoke(value: String) {
        confirm(value)
    }

    private fun confirm(value: String) {
        result?.confirmWithResult(value)
    }
}
