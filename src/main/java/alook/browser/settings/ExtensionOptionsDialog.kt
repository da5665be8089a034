/*
 * Fills an alert with three choices for an extension JSON object: add it through ExtensionEditor,
 * preview it through the callback, or cancel.
 */
package alook.browser.settings

import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.UiUtils
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.json.JSONObject

class ExtensionOptionsDialog(
    private val activity: BaseActivity,
    private val json: JSONObject,
    private val callback: () -> Unit
) : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(it: AlertBuilder<out DialogInterface>) {
        with(it) {
            val items = listOf(UiUtils.getAppString(R.string.add_extension),
                UiUtils.getAppString(R.string.preview), UiUtils.getAppString(R.string.cancel))
            // The index follows the order of items, so reordering the list means reordering the
            // cases below; index 2, cancel, does nothing.
            items(items) { _, _, index ->
                when (index) {
                    0 -> ExtensionEditor.importExtension(activity, json)
                    1 -> callback()
                    else -> { }
                }
            }
        }
    }
}
