/*
 * Runs when the user confirms the clear-rules dialog, deleting the site path and refreshing its
 * settings row.
 */
package alook.browser.settings

import alook.browser.model.SitePath
import alook.browser.model.SitePathRepository
import alook.browser.setting.ActionSettingItem
import alook.browser.setting.SettingsFragment
import android.content.DialogInterface

internal class ClearRulesConfirmLambda(private val holder: SitePath, private val setting: ActionSettingItem,
                                       private val controller: SettingsFragment, private val position: Int) : Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {
        SitePathRepository.deleteSitePath(holder)
        // The row's shown count becomes "0".
        setting.value = "0"
        // Only this one row is redrawn, and nothing is redrawn while the adapter is null.
        controller.recyclerView.adapter?.notifyItemChanged(position)
    }
}
