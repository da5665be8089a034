/*
 * Asks the user to confirm clearing every rule of a site path. The question is asked only when the
 * holder exists and is valid.
 */
package alook.browser.settings

import alook.browser.R
import alook.browser.model.SitePath
import alook.browser.setting.ActionSettingItem
import alook.browser.setting.SettingBaseActivity
import alook.browser.setting.SettingsFragment
import alook.browser.widget.alert
import java.lang.ref.WeakReference

internal class ClearAllRulesAction(private val holder: SitePath?, private val activityRef: WeakReference<SettingBaseActivity>,
                                   private val setting: ActionSettingItem, private val controller: SettingsFragment,
                                   private val position: Int) : () -> Unit {
    override fun invoke() {
        // A null or invalid holder skips the dialog.
        if (holder?.isValid == true) {
            // The activity is reached through a weak reference, so no alert appears once it has
            // been collected; ConfirmClearRulesDialog supplies the buttons.
            activityRef.get()?.alert(R.string.clear_all_rules_,
                    null, ConfirmClearRulesDialog(holder, setting, controller, position))
        }
    }
}
