/*
 * Fills the homepage alert with three buttons. OK uses NoOpDialogListener, edit passes editAction
 * and the shared setting ref to HomePageSelectListener, and restore default hands that ref and the
 * controller to ResetHomePageListener.
 */
package alook.browser.settings

import alook.browser.R
import alook.browser.setting.ActionSettingItem
import alook.browser.setting.SettingsFragment
import android.content.DialogInterface
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertBuilder

internal class RestoreAlertLambda(private val editAction: Function1<ActionSettingItem, Unit>, private val settingsRef: Ref.ObjectRef<ActionSettingItem?>, private val controller: SettingsFragment) :
        Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        // settingsRef is passed as a mutable box, not its current item, so both listeners read
        // whatever it holds when clicked, which may be null.
        with(p1) {
            positiveButton(android.R.string.ok, NoOpDialogListener)
            negativeButton(R.string.edit, HomePageSelectListener(editAction, settingsRef))
            neutralPressed(R.string.restore_default, ResetHomePageListener(settingsRef, controller))
        }
    }
}
