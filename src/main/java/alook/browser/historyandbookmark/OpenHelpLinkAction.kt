/*
 * Closes the given activity, then asks the current browser activity, if there is one, to load a
 * fixed help page about importing bookmarks.
 */
package alook.browser.historyandbookmark

import alook.browser.AppGlobals

import android.app.Activity
import android.content.DialogInterface

class OpenHelpLinkAction(private val activity: Activity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.finish()
        AppGlobals.currentActivity?.navigateToUrl("https://help.example/p/import-bookmarks")
    }
}
