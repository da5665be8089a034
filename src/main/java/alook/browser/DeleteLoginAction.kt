package alook.browser

import alook.browser.model.LoginCredential
import android.content.DialogInterface
import io.realm.Realm

internal class DeleteLoginAction(private val login: LoginCredential) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = deleteLogin(dialog)

    /**
     * Runs d5 on this login inside U3 on the default Realm. The dialog is unused.
     */
    private fun deleteLogin(dialog: DialogInterface) {
        val realm = AppGlobals.defaultRealm
        realm.U3 { r -> deleteLoginInRealm(login, r) }
    }

    private fun deleteLoginInRealm(login: LoginCredential, r: Realm) = r.d5(login)
}
