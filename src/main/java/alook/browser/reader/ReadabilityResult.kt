/*
 * Holds a page's extracted content and title, each empty when the JSON object is null, plus next
 * and index URLs set afterwards.
 */
package alook.browser.reader

import alook.browser.utils.getOptString
import org.json.JSONObject

class ReadabilityResult(obj: JSONObject?) {
    val content: String = obj?.let { it.getOptString("content") } ?: ""
    val title: String = obj?.let { it.getOptString("title") } ?: ""
    var nextUrl: String = ""
    var indexUrl: String = ""
}
