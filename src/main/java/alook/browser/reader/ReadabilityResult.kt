package alook.browser.reader

import alook.browser.utils.JsonUtils
import org.json.JSONObject

class ReadabilityResult(obj: JSONObject?) {
    val content: String = obj?.let { JsonUtils.getOptString(it, "content") } ?: ""
    val title: String = obj?.let { JsonUtils.getOptString(it, "title") } ?: ""
    var nextUrl: String = ""
    var indexUrl: String = ""
}
