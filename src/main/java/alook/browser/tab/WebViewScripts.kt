/*
 * Extension functions that run small scripts in an XWalkView. One replaces the page location; the
 * other paints the document and body backgrounds to match the dark, pure-black or green themes.
 */
package alook.browser.tab

import alook.browser.DarkModeManager
import alook.browser.misc.isDarkDisabledHost
import alook.browser.toUri
import alook.browser.utils.ThemeColors
import com.torbelix.xwalk.refactor.XWalkView
import org.json.JSONObject

fun XWalkView.redirectTo(url: String) {
    // The URL is quoted as a JS string literal so it cannot break out of the call
    evaluateJavascript("window.location.replace(${JSONObject.quote(url)})", null)
}

fun XWalkView.applyBackgroundColor() {
    // Dark styling takes precedence over green mode. A dark-disabled host falls through to the
    // green-mode check.
    if (DarkModeManager.isNightModeOrPureBlack() && !isDarkDisabledHost(url?.toUri()?.host)) {
        val hex = ThemeColors.themeHex
        val js = "document.documentElement.style.backgroundColor = '#$hex';" +
                "if (document.body) document.body.style.backgroundColor = '#$hex';"
        evaluateJavascript(js, null)
    } else if (DarkModeManager.isGreenMode()) {
        val js = "document.documentElement.style.backgroundColor = '#d1efd6';" +
                "if (document.body) document.body.style.backgroundColor = '#d1efd6';"
        evaluateJavascript(js, null)
    }
}
