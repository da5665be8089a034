package alook.browser.settings

import alook.browser.pickImage

internal class ShowSettingLambda(private val activity: BrowserSettingActivity) : Function1<Int, Unit> {
    /**
     * The chosen index is ignored; every pick opens the logo picker.
     */
    override fun invoke(p1: Int) {
        activity.pickImage(BrowserSettingActivity.SELECT_LOGO_CODE)
    }
}
