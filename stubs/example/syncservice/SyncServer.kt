// Stands in for the bookmark sync service at SyncManager.baseUrl (api.sync-service.example), which
// can't be had: a small working server on 127.0.0.1, written from SyncManager's requests. Each POST
// carries the form field "msg", the request's JSON encrypted with the app's own AES (AppUtilsKt
// encrypt/decrypt). It keeps what each user pushes (sites, folders, deletions) and answers a pull
// with the rows changed after the given time, 60 at most, oldest change first, "mod" being the
// time of the change. Error bodies are the codes SyncManager.showSyncError knows. Sign-in ("bindUser")
// takes the code of a WeChat sign-in answer, which here stands for the WeChat account itself, and
// answers that account's user (id, token, name, avatar); "deleteAccount" drops a user and its rows.
package example.syncservice

import alook.browser.decrypt
import alook.browser.parseJsonObject
import fi.iki.elonen.NanoHTTPD
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class SyncServer : NanoHTTPD("127.0.0.1", 0) {

    /** Rows by user and table ("user/sites", "user/folders"), by uuid. */
    private val tables = HashMap<String, LinkedHashMap<String, JSONObject>>()
    private var lastMod = 0L
    private val users = HashMap<String, JSONObject>()

    val baseUrl get() = "http://127.0.0.1:$listeningPort/"

    override fun serve(session: IHTTPSession): Response {
        session.parseBody(HashMap())
        val body = synchronized(this) { answer(session.parms["msg"] ?: "") }
        return newFixedLengthResponse(Response.Status.OK, "text/plain", body)
    }

    private fun answer(msg: String): String {
        val request = try { msg.decrypt(true).parseJsonObject() } catch (e: Exception) { null } ?: return "-1"
        if (request.optString("action") == "bindUser") {
            val code = request.optString("code")
            return users.getOrPut(code) { JSONObject().put("_id", UUID.randomUUID().toString())
                .put("uid", UUID.randomUUID().toString()).put("name", code).put("img", "") }.toString()
        }
        val user = request.optString("user")
        if (user.isEmpty() || request.optString("token").isEmpty()) return "-2"
        val action = request.optString("action")
        val isSites = action.endsWith("Sites")
        val table = tables.getOrPut(user + if (isSites) "/sites" else "/folders") { LinkedHashMap() }
        return when (action) {
            "fetchChangeSites", "fetchChangeFolders" -> {
                val time = request.optLong("time")
                JSONArray(table.values.filter { it.getLong("mod") > time }.sortedBy { it.getLong("mod") }.take(60)).toString()
            }
            "pushChangeSites", "pushChangeFolders" -> {
                val rows = request.getJSONArray(if (isSites) "sites" else "folders")
                val uuids = JSONArray()
                for (i in 0 until rows.length()) {
                    val row = rows.getJSONObject(i)
                    lastMod = maxOf(lastMod + 1, System.currentTimeMillis())
                    table[row.getString("uuid")] = row.put("mod", lastMod)
                    uuids.put(row.getString("uuid"))
                }
                uuids.toString()
            }
            "pushDeleteSites", "pushDeleteFolders" -> {
                val uuids = request.getJSONArray("uuids")
                for (i in 0 until uuids.length()) table.remove(uuids.getString(i))
                "ok"
            }
            "deleteAccount" -> {
                users.values.removeAll { it.getString("_id") == user }
                tables.keys.removeAll { it.startsWith("$user/") }
                JSONObject().put("ok", 1).toString()
            }
            else -> "-1"
        }
    }
}
