/*
 * Runs as a no-argument callback. It deletes a site configuration from the default Realm when it
 * is managed and fully blocking. Then, only if refreshViews is set, it runs the completion
 * callback, hides the activity's right action button and shows its add button.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.setHidden
import alook.browser.model.SiteConfig
import alook.browser.setting.SettingBaseActivity

import java.lang.ref.WeakReference

internal class SiteConfigSaveTask(
    private val siteConfig: SiteConfig,
    private val refreshViews: Boolean,
    private val onComplete: (() -> Unit)?,
    private val activityRef: WeakReference<SettingBaseActivity>
) : () -> Unit {

    override fun invoke() {
        saveAndRefresh()
    }

    fun saveAndRefresh() {
        val isNewEmpty = siteConfig.isManaged && siteConfig.isFullyBlocking()
        
        if (isNewEmpty) {
            AppGlobals.defaultRealm.executeTransaction {
                siteConfig.deleteFromRealm()
            }
        }

        if (refreshViews) {
            onComplete?.invoke()
            // The activity is held weakly, so if it has already been collected the button updates
            // are skipped.
            val activity = activityRef.get()
            activity?.rightActionButton?.setHidden(true)
            val activity2 = activityRef.get()
            activity2?.rightAddBtn?.setHidden(false)
        }
    }
}
