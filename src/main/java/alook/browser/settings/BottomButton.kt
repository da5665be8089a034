/*
 * Describes each bottom-bar button and stores which ShortcutAction its long press runs, in the
 * default shared preferences. Each constant maps to a title, an icon and a preference key.
 * loadAction reads the stored action code under that key and falls back to the built-in default.
 * setAction writes a code, and clearPreference removes it so the default applies again.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.R

/*
 * Local Variables:
 * tab-width: 4
 * end:
 */

enum class BottomButton(value: Int) {
    Back(0),
    Forward(1),
    Menu(2),
    TabSwitch(3),
    Homepage(4),
    Refresh(5),
    Certificate(6);

    fun getTitleRes(): Int {
        return when (this) {
            Back -> R.string.back_button
            // In tablet layout the Forward slot uses the Back title, and getIconRes likewise
            // returns the Back icon.
            Forward -> if (AppSettings.isTabletLayout) R.string.back_button else R.string.forward_button
            Menu -> R.string.menu_button
            TabSwitch -> R.string.tab_switch_button
            Homepage -> R.string.homepage
            Refresh -> R.string.refresh
            Certificate -> R.string.certificate_button
        }
    }

    fun getIconRes(): Int {
        return when (this) {
            Back -> R.drawable.bottom_back
            Forward -> if (AppSettings.isTabletLayout) R.drawable.bottom_back else R.drawable.bottom_forward
            Menu -> R.drawable.bottom_menu
            TabSwitch -> R.drawable.bottom_tab_icon
            Homepage -> R.drawable.bottom_home
            Refresh -> R.drawable.bottom_refresh
            Certificate -> R.drawable.urlbar_shield
        }
    }

    fun getPrefKey(): String {
        return when (this) {
            Back -> "LongPressBack"
            Forward -> "LongPressForward"
            Menu -> "LongPressMenu"
            TabSwitch -> "LongPressTabSwitch"
            Homepage -> "LongPressHomepage"
            Refresh -> "LongPressRefresh"
            Certificate -> "LongPressCertificate"
        }
    }

    private fun defaultAction(): ShortcutAction {
        return when (this) {
            Back -> ShortcutAction.History
            Forward -> ShortcutAction.ShowBackForward
            Menu -> ShortcutAction.Bookmarks
            TabSwitch -> ShortcutAction.TabSwitchShortcut
            Homepage -> ShortcutAction.Toolbox
            Refresh -> ShortcutAction.DesktopSwitch
            Certificate -> ShortcutAction.PlaybackRate
        }
    }

    fun loadAction(): ShortcutAction {
        // Example: with nothing stored for Refresh, getInt returns DesktopSwitch's code; if a
        // stored code matches no action, fromCode gives null and the default is returned instead.
        val item = ShortcutAction.fromCode(AppGlobals.defaultPrefs.getInt(getPrefKey(), defaultAction().code))
        return item ?: defaultAction()
    }

    fun setAction(newValue: ShortcutAction) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following loadAction already sees the new code.
        AppGlobals.defaultPrefs.edit().putInt(getPrefKey(), newValue.code).apply()
    }

    fun clearPreference() {
        AppGlobals.defaultPrefs.edit().remove(getPrefKey()).apply()
    }
}
