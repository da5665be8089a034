package alook.browser

import alook.browser.settings.BottomButton
import alook.browser.settings.BrowserSettingActivity

import android.content.DialogInterface

internal class LongPressHintDialogClick(private val button: BottomButton, private val activity: BrowserActivity) : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        // Marks the button's long-press row to be highlighted in the settings it opens. Then the
        // hint is marked shown.
        BrowserSettingActivity.highlightLongPressButton = button
        activity.openBrowserSettings()
        AppGlobals.markHintShown("LongPressActionHint")
    }
}
