/*
 * Shows a settings page for one JsExtension handed over through a static field, so setExtension
 * must run before the activity builds its first fragment. An extension in default mode gets the
 * active page and anything else, including no extension at all, gets the passive page.
 */
package alook.browser.settings

import alook.browser.model.JsExtension
import alook.browser.setting.SettingBaseActivity
import alook.browser.setting.SettingsFragment

class JSExtensionActivity : SettingBaseActivity() {
    companion object {
        private var extension: JsExtension? = null

        fun setExtension(value: JsExtension?) {
            extension = value
        }
    }

    override fun createInitialFragment(): SettingsFragment {
        // Copied to a local so that the null check smart-casts it for the active page call, which
        // a companion var does not allow.
        val ext = extension
        val isDefault = ext != null && ext.isDefaultMode
        return if (isDefault) {
            ExtensionEditor.createActiveExtensionPage(this, ext, true, DelayedOpenUrlAction)
        } else {
            ExtensionEditor.createPassiveExtensionPage(this, ext, true, DelayedOpenUrlCallback)
        }
    }

    override fun onStop() {
        super.onStop()
        JsExtension.clearCache()
    }
}
