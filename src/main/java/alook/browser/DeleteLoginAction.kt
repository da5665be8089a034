package alook.browser

import alook.browser.model.Login
import android.content.DialogInterface
import io.realm.Realm

internal class DeleteLoginAction(private val login: Login) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = deleteLogin(dialog)

    /**
     * Deletes this login from the default Realm in a transaction. The dialog is unused.
     */
    private fun deleteLogin(dialog: DialogInterface) {
        val realm = AppGlobals.defaultRealm
        realm.executeTransaction { r -> deleteLoginInRealm(login, r) }
    }

    private fun deleteLoginInRealm(login: Login, r: Realm) = login.deleteFromRealm()
}
