package alook.browser.settings

import alook.browser.model.JSExtension
import alook.browser.setting.SettingBaseActivity
import alook.browser.setting.SettingsFragment

class JSExtensionActivity : SettingBaseActivity() {
    /**
     * extension must be set before the activity starts; being static, it stays set across
     * instances.
     */
    companion object {
        private var extension: JSExtension? = null

        fun setExtension(value: JSExtension?) {
            extension = value
        }
    }

    override fun createInitialFragment(): SettingsFragment {
        val ext = extension
        // A null extension always gets the passive page.
        val isDefault = ext != null && ext.defaultMode
        return if (isDefault) {
            ExtensionEditor.createActiveExtensionPage(this, ext, true, ExtensionRunnerOne)
        } else {
            ExtensionEditor.createPassiveExtensionPage(this, ext, true, ExtensionRunnerTwo)
        }
    }

    /**
     * Changes are persisted every time the screen stops.
     */
    override fun onStop() {
        super.onStop()
        JSExtension.clearCache()
    }
}
