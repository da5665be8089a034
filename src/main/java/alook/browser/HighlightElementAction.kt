/*
 * Stores a path as the current path of the host's site record, then asks the page script to show
 * the element at that path and to stop hiding elements.
 */
package alook.browser

import alook.browser.model.SitePath
import alook.browser.model.SitePathRepository
import android.view.View
import org.json.JSONObject
import com.torbelix.xwalk.refactor.XWalkView

internal class HighlightElementAction(private val host: String, private val path: String, private val view: XWalkView) : Function1<View, Unit> {
    override fun invoke(it: View) = showElementAndHighlight(it)

    private fun showElementAndHighlight(it: View) {
        val sitePath = SitePathRepository.getOrCreateSitePath(host)
        AppGlobals.defaultRealm.executeTransaction { sitePath.currentPath = path }
        // JSONObject.quote turns the path into a quoted, escaped string literal, so quotes or
        // backslashes in the path cannot break the script.
        view.evaluateJavascript("window.__firefox__.showElementByPath(${JSONObject.quote(path)})", null)
        view.evaluateJavascript("window.__firefox__.cancelElementHiding()", null)
    }
}
