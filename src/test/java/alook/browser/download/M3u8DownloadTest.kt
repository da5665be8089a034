/*
 * Checks m3u8 downloads against a local server that serves a master playlist, variant playlists
 * with an AES-128 key line, a key, one segment that always answers 404, and otherwise a body
 * naming the path asked for. Each test stores a DownloadModel of type DownloadTypeM3U8Vod and
 * starts it through DownloadTaskManager. It then polls the record until done and reads the model's
 * downloadDir and indexFile, checking that the key and segment lines are rewritten to local files
 * numbered by their position in the playlist.
 */
package alook.browser.download

import alook.browser.AppGlobals
import alook.browser.files.startFilesTestApp
import alook.browser.model.DownloadModel
import android.os.Looper
import fi.iki.elonen.NanoHTTPD
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** m3u8 downloads: the master playlist is followed, segments and key saved and a local index written. */
@RunWith(RobolectricTestRunner::class)
class M3u8DownloadTest {
    private lateinit var server: NanoHTTPD

    /**
     * Header lines first, so the key line is always line three (index[2]); each segment is an
     * EXTINF line followed by its URI, e.g. playlist("a.ts") ends
     * "#EXTINF:10.0,\na.ts\n#EXT-X-ENDLIST".
     */
    private fun playlist(vararg segments: String) = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n" +
        segments.joinToString("") { "#EXTINF:10.0,\n$it\n" } + "#EXT-X-ENDLIST"

    @Before
    fun setUp() {
        startFilesTestApp()
        server = object : NanoHTTPD("127.0.0.1", 0) {
            override fun serve(session: IHTTPSession): Response = when (session.uri) {
                "/master.m3u8" -> newFixedLengthResponse("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nvideo/index.m3u8\n")
                "/video/index.m3u8" -> newFixedLengthResponse(playlist("a.ts", "b.ts", "c.ts"))
                "/video/private.m3u8" -> newFixedLengthResponse(playlist("a.ts", "#EXT-X-PRIVINF:x\nb.ts"))
                "/video/broken.m3u8" -> newFixedLengthResponse(playlist("a.ts", "gone.ts", "c.ts"))
                "/video/key.bin" -> newFixedLengthResponse("0123456789abcdef")
                "/video/gone.ts" -> newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "")
                else -> newFixedLengthResponse("data of " + session.uri)
            }
        }.apply { start(NanoHTTPD.SOCKET_READ_TIMEOUT, false) }
    }

    @After
    fun tearDown() = server.stop()

    /** Starts the download of the playlist at path as the downloads screen would and waits until its record is done. */
    private fun download(path: String): DownloadModel {
        val model = DownloadModel().apply {
            url = "http://127.0.0.1:${server.listeningPort}$path"
            statusValue = DownloadModel.DownloadTypeM3U8Vod
            fileName = "video.mp4"
        }
        AppGlobals.defaultRealm.executeTransaction { it.copyToRealm(model) }
        DownloadTaskManager.startDownload(AppGlobals.defaultRealm.copyFromRealm(DownloadModel.findById(model.idValue)!!), false)
        val deadline = System.currentTimeMillis() + 20_000
        while (DownloadModel.findById(model.idValue)?.done != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Returns the unmanaged model built here, not the stored record; the tests read
        // downloadDir and indexFile from it.
        assertTrue(DownloadModel.findById(model.idValue)!!.done)
        return model
    }

    @Test
    fun downloadsSegmentsAndKeyAndWritesLocalIndex() {
        val model = download("/master.m3u8")
        val dir = model.downloadDir
        val index = model.indexFile.readLines()
        // The key URI is rewritten to "0.key" in the download folder, while the rest of the key
        // line stays as served.
        assertEquals("#EXT-X-KEY:METHOD=AES-128,URI=\"$dir/0.key\"", index[2])
        // Segments are saved as 0.ts, 1.ts and 2.ts in playlist order, and the index lists them by
        // full local path.
        assertEquals((0 until 3).map { "$dir/$it.ts" }, index.filter { it.endsWith(".ts") })
        assertEquals("0123456789abcdef", File(dir, "0.key").readText())
        assertEquals(listOf("a", "b", "c").map { "data of /video/$it.ts" }, (0 until 3).map { File(dir, "$it.ts").readText() })
    }

    @Test
    fun segmentThatKeepsFailingIsLeftOutOfTheIndex() {
        val model = download("/video/broken.m3u8")
        val dir = model.downloadDir
        val index = model.indexFile.readLines()
        // gone.ts, second in the playlist, is dropped. The others keep their positional names, so
        // the numbering skips 1.
        assertEquals(listOf("$dir/0.ts", "$dir/2.ts"), index.filter { it.endsWith(".ts") })
        // The failed segment's EXTINF line is dropped with it, leaving two.
        assertEquals(2, index.count { it.startsWith("#EXTINF") })
    }

    @Test
    fun aSegmentAfterAPrivateInfoLineIsDownloaded() {
        val dir = download("/video/private.m3u8").downloadDir
        // b.ts is the second segment, so it lands in 1.ts even with the extra tag line before it.
        assertEquals("data of /video/b.ts", File(dir, "1.ts").readText())
    }
}
