package alook.browser.settings

import alook.browser.R

/**
 * What a long press on a bottom button does. The code is what BottomButton stores; the codes run
 * without gaps from None, so a picker's position maps back to an action.
 */
enum class ShortcutAction(val code: Int, val titleRes: Int) {
    None(0, R.string.none),
    History(1, R.string.history),
    ShowBackForward(2, R.string.back_forward_list),
    Bookmarks(3, R.string.bookmarks),
    TabSwitchShortcut(4, R.string.tab_switch_button),
    Toolbox(5, R.string.toolbox),
    DesktopSwitch(6, R.string.request_desktop),
    PlaybackRate(7, R.string.playback_rate),
    Homepage(8, R.string.homepage);

    companion object {
        fun fromCode(code: Int): ShortcutAction? = ModeLookup.findByValue(code)
    }
}
