/*
 * Prepares a freshly loaded page: readability scheduling, desktop viewport, element-hiding CSS,
 * and JS extensions with argument 0. Translation scripts are added according to LanguageUtils
 * flags.
 */
package alook.browser.tab

import alook.browser.adblock.ElementHidingManager
import alook.browser.utils.LanguageUtils
import android.content.Context

internal class TabSetupAction(val tab: TabController) : (Context) -> Unit {
    fun setupTab(context: Context) {
        tab.scheduleReadability()
        tab.applyDesktopViewport()
        ElementHidingManager.injectHidingCss(tab.webView)
        tab.injectJsExtensions(0)
        // The two checks are independent, so both the custom and the default script can be
        // injected in one call.
        if (LanguageUtils.isPageTranslated || LanguageUtils.isGoogleLoaded) {
            tab.injectCustomScript()
        }
        if (LanguageUtils.isTranslateEnabled) {
            tab.injectDefaultScript()
        }
    }

    override fun invoke(context: Context) {
        setupTab(context)
    }
}
