/*
 * On dismissal, toggles the tab between desktop and mobile mode and stores true under the hint's
 * preference key.
 */
package alook.browser

import alook.browser.tab.TabController

import android.content.DialogInterface

internal class DesktopHintDismiss(private val tab: TabController) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        tab.toggleDesktopMode()
        AppGlobals.markHintShown("showDesktopMobileLongHint")
    }
}
