/*
 * Opens an editing page for a valid site path, pushing a SitePathFragment built for the holder's
 * host.
 */
package alook.browser.settings

import alook.browser.model.SitePath
import alook.browser.setting.SettingBaseActivity
import java.lang.ref.WeakReference

internal class CreateNewItemAction(private val holder: SitePath?, private val activityRef: WeakReference<SettingBaseActivity>) : () -> Unit {
    override fun invoke() {
        if (holder?.isValid == true) {
            SitePathFragment.newInstance(holder.host, holder).apply {
                // The header is added before the fragment is pushed.
                addHeader()
            }.run {
                // If the activity has been collected, the fragment is built but never shown.
                activityRef.get()?.pushFragment(this)
            }
        }
    }
}
