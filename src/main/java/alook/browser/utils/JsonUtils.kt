/*
 * Kotlin extensions over org.json: toStringList turns a null array into an empty list, and each
 * getOpt helper returns null when the key is missing or JSON null, otherwise calling the typed
 * getter, which throws JSONException if the value cannot be coerced.
 */
package alook.browser.utils

import org.json.JSONArray
import org.json.JSONObject

fun JSONArray?.toStringList(): ArrayList<String> {
    val list = arrayListOf<String>()
    this?.run {
        for (i in 0 until length()) {
            list.add(getString(i))
        }
    }
    return list
}

fun JSONObject.getOptJsonArray(key: String): JSONArray? {
    return if (!isNull(key)) this.getJSONArray(key) else null
}

fun JSONObject.getOptBoolean(key: String): Boolean? {
    return if (!isNull(key)) this.getBoolean(key) else null
}

fun JSONObject.getOptInt(key: String): Int? {
    return if (!isNull(key)) this.getInt(key) else null
}

fun JSONObject.getOptString(key: String): String? {
    return if (!isNull(key)) this.getString(key) else null
}
