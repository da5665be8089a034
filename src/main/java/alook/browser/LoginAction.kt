/*
 * Dialog callback that passes both credentials to the activity's onModelChanged, login first and
 * otherLogin second. The dialog argument is ignored.
 */
package alook.browser

import alook.browser.model.LoginCredential
import android.content.DialogInterface

internal class LoginAction(
    private val activity: BrowserActivity,
    private val login: LoginCredential,
    private val otherLogin: LoginCredential,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = performLogin(dialog)

    private fun performLogin(dialog: DialogInterface) {
        activity.onModelChanged(login, otherLogin)
    }
}
