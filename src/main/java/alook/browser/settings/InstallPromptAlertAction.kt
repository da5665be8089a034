/*
 * Adds an OK button with an empty handler and a neutral Install button that opens the market page
 * through InstallWeChatAction for the fragment's activity.
 */
package alook.browser.settings

import alook.browser.R
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/*
 * Local Variables:
 * tab-width: 4
 * end:
 */

internal class InstallPromptAlertAction(
        private val fragment: AccountSettingFragment): (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            positiveButton(android.R.string.ok, EmptyDialogListener2)
            neutralPressed(R.string.install, InstallWeChatAction(fragment))
        }
    }
}
