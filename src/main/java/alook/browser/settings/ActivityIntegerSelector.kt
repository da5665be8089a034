/*
 * Turns a chosen label into the integer at the same position in values, applies it as the
 * wallpaper mask alpha, and updates the current activity's background cover if one exists.
 */
package alook.browser.settings

import alook.browser.AppGlobals

class ActivityIntegerSelector(
    private val values: Array<Int>,
    private val options: List<String>
) : (Any) -> Unit {
    override fun invoke(newValue: Any) {
        AppSettings.wallpaperMaskAlpha = values[options.indexOf(newValue)]
        AppGlobals.currentActivity?.updateBackgroundCoverAlpha()
    }
}
