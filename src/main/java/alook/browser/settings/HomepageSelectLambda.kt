/*
 * Marks the homepage button as the one to highlight and then rebuilds the activity's long-press
 * shortcut list.
 */
package alook.browser.settings

import android.content.DialogInterface

internal class HomepageSelectLambda(private val activity: BrowserSettingActivity) : Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {
        // The static field is written before the rebuild runs.
        BrowserSettingActivity.highlightLongPressButton = BottomButton.Homepage
        activity.buildLongPressShortcuts()
    }
}
