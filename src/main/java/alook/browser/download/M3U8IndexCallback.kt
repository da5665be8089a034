/*
 * Handles the playlist response for M3U8DownloadTask. It ignores the response after cancellation
 * and rejects bodies that lack "EXT". A master playlist is followed to its first variant through
 * another fetchIndex; otherwise the lines go to parseIndex. The shared ObjectRef is first set to
 * the response's final URL, so relative entries resolve against it.
 */
package alook.browser.download

import alook.browser.AppGlobals
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class M3U8IndexCallback(
    private val task: M3U8DownloadTask,
    private val pendingName: Ref.ObjectRef<String>,
) : Callback {
    override fun onResponse(call: Call, response: Response) {
        // The response is still closed for a cancelled task, so the connection is released.
        if (task.isCancelled) return response.close()
        val responseText = response.body()?.string()
        if (responseText.isNullOrEmpty() || !responseText.contains("EXT")) {
            AppGlobals.withAppContext(ExtNotFoundAction(task))
            return
        }
        pendingName.element = response.request().url().toString()
        val lines = responseText.lines()
        for (index in lines.indices) {
            // A master playlist: follow the stream listed right after the first variant entry
            if (lines[index].startsWith("#EXT-X-STREAM-INF")) {
                val line = lines.getOrNull(index + 1)
                if (line.isNullOrEmpty()) {
                    AppGlobals.withAppContext(BandwidthNotFoundAction(task))
                    return
                }
                task.fetchIndex(task.absoluteUrl(pendingName.element!!, line))
                return
            }
        }
        task.parseIndex(pendingName.element!!, lines)
    }

    override fun onFailure(call: Call, e: IOException) {
        // Once cancelled, failures are expected from cancelAll and are not reported.
        if (task.isCancelled) return
        AppGlobals.withAppContext(IoErrorAction(task, e))
    }
}
