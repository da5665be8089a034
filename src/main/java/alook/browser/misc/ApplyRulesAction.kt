/*
 * Passes the stored rule map to processConfig when invoked and ignores the given Context.
 */
package alook.browser.misc

import android.content.Context

internal class ApplyRulesAction(private val rules: Map<String, String>) : (Context) -> Unit {
    override fun invoke(context: Context) {
        processConfig(rules)
    }
}
