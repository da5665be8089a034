package alook.browser

import alook.browser.settings.BottomButton
import alook.browser.settings.BrowserSettingActivity

import android.content.DialogInterface

internal class LongPressHintDialogClick(private val button: BottomButton, private val activity: BrowserActivity) : ((DialogInterface) -> Unit) {
    override fun invoke(it: DialogInterface) {
        // Saves the chosen long-press action before opening settings. Then the hint is marked
        // shown.
        BrowserSettingActivity.setLongPressAction(button)
        activity.openBrowserSettings()
        AppGlobals.markHintShown("LongPressActionHint")
    }
}
