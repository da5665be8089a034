/*
 * Checks the built-in downloader against a local NanoHTTPD server that serves one fixed
 * 300,000-byte body. Requests with a Range header are recorded in `ranges` and answered with 206
 * and just that span. Requests with no Range, or for "/whole", get the whole body with 200. Each
 * test stores a DownloadModel in Realm and gives a detached copy to DownloadTaskManager. It then
 * polls the record, idling the main looper, until it is done, and compares the saved file and the
 * recorded Range headers. `readDelay` slows every part read so a download can be paused part way,
 * and "/flaky" turns away each part's first request.
 */
package alook.browser.download

import alook.browser.AppGlobals
import alook.browser.files.startFilesTestApp
import alook.browser.model.DownloadModel
import android.os.Looper
import fi.iki.elonen.NanoHTTPD
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File
import java.util.Collections
import kotlin.random.Random

/** The built-in downloader against a local server: in parts where Range is honoured, whole where it is not. */
@RunWith(RobolectricTestRunner::class)
class DownloadTaskTest {
    /**
     * Seed 7 gives the same bytes on every run, and 300,000 splits into five parts of 60,000
     * bytes, the span size the resume test works with.
     */
    private val body = Random(7).nextBytes(300_000)
    /**
     * Synchronized because NanoHTTPD serves connections on its own threads while the test thread
     * reads and clears the list. Entries keep the order the requests arrived in.
     */
    private val ranges = Collections.synchronizedList(ArrayList<String>())
    private lateinit var server: NanoHTTPD
    /** Each read of a response body waits this long, so a download can be caught half way. */
    @Volatile private var readDelay = 0L

    @Before
    fun setUp() {
        startFilesTestApp()
        // Port 0 lets the system choose a free port, which the tests read back through
        // listeningPort.
        server = object : NanoHTTPD("127.0.0.1", 0) {
            override fun serve(session: IHTTPSession): Response {
                val range = session.headers["range"]
                // "/whole" answers with the full body even when Range is sent, as a server that
                // does not honour it.
                if (range == null || session.uri == "/whole") {
                    return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", ByteArrayInputStream(body), body.size.toLong())
                }
                // Only ranged requests are recorded, so the 200 answers never appear in `ranges`.
                ranges.add(range)
                // "/flaky" turns each part's first request away.
                if (session.uri == "/flaky" && range != "bytes=1-" && ranges.count { it == range } == 1) {
                    return newFixedLengthResponse(Response.Status.SERVICE_UNAVAILABLE, "text/plain", "busy")
                }
                // "bytes=60000-119999" splits into "60000" and "119999"; for "bytes=1-" the end is
                // empty and becomes the last byte, 299,999.
                val (from, to) = range.removePrefix("bytes=").split("-")
                val start = from.toInt()
                val end = if (to.isEmpty()) body.size - 1 else to.toInt()
                // The Range end is inclusive, so copyOfRange needs end + 1: a span of 0-59999
                // gives 60,000 bytes.
                val part = body.copyOfRange(start, end + 1)
                val slow = object : java.io.FilterInputStream(ByteArrayInputStream(part)) {
                    var served = 0
                    override fun read(b: ByteArray, off: Int, len: Int): Int {
                        Thread.sleep(readDelay)
                        // While slowed, no part gets past half of its span, so none ends before a pause.
                        while (readDelay > 0 && served >= 30_000) Thread.sleep(5)
                        // Each read hands out at most 4096 bytes, so the delay applies about every
                        // 4 KB and `served` grows in small steps.
                        return super.read(b, off, minOf(len, 4096)).also { if (it > 0) served += it }
                    }
                }
                // Content-Range carries the start, inclusive end and total, e.g. "bytes
                // 1-299999/300000" for the probe, from which the total length can be read.
                return newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, "application/octet-stream", slow, part.size.toLong()).apply {
                    addHeader("Content-Range", "bytes $start-$end/${body.size}")
                }
            }
        }.apply { start(NanoHTTPD.SOCKET_READ_TIMEOUT, false) }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls the stored record for up to 20 seconds, idling the main looper so work posted there
     * runs. On timeout it returns quietly and the caller's assertions fail instead.
     */
    private fun waitDone(id: Long) {
        val deadline = System.currentTimeMillis() + 20_000
        while (DownloadModel.findById(id)?.done != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun download(path: String): DownloadModel {
        // "/parts" becomes filesDir/dl/parts.bin; the parent folder is created first so the
        // download can write there.
        val target = File(AppGlobals.appContext.filesDir, "dl/${path.trim('/')}.bin").apply { parentFile!!.mkdirs() }
        val model = DownloadModel().apply {
            url = "http://127.0.0.1:${server.listeningPort}$path"
            statusValue = DownloadModel.DownloadTypeNormal
            file = target
        }
        // The record is committed first, and the manager gets an unmanaged copy read back by id,
        // not the object held by Realm.
        AppGlobals.defaultRealm.executeTransaction { it.copyToRealm(model) }
        DownloadTaskManager.startDownload(AppGlobals.defaultRealm.copyFromRealm(DownloadModel.findById(model.idValue)!!), false)
        val deadline = System.currentTimeMillis() + 20_000
        while (DownloadModel.findById(model.idValue)?.done != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Read again so the caller sees the stored size and state, not the copy given to the
        // manager.
        return DownloadModel.findById(model.idValue)!!
    }

    @Test
    fun downloadsInPartsAndWholeWhenRangeIsIgnored() {
        val parts = download("/parts")
        assertTrue(parts.done)
        assertArrayEquals(body, parts.fileLocation.readBytes())
        // The probe asks from byte 1, then each of the five parts asks for its own span.
        assertEquals("bytes=1-", ranges.first())
        assertEquals(6, ranges.size)
        assertEquals(body.size.toLong(), parts.size)
        // Once done, the numbered part files 1 to 4 no longer exist beside the result.
        assertTrue((1 until 5).none { parts.getNumberedFile(it).exists() })

        val whole = download("/whole")
        assertTrue(whole.done)
        assertArrayEquals(body, whole.fileLocation.readBytes())
        assertEquals(0, DownloadTaskManager.getStatus(whole))
    }

    @Test
    fun pausedDownloadResumesWhereItsPartsStopped() {
        // Ten milliseconds per read keeps every part slow enough to be caught before it finishes.
        readDelay = 10
        val target = File(AppGlobals.appContext.filesDir, "dl/paused.bin").apply { parentFile!!.mkdirs() }
        val model = DownloadModel().apply {
            url = "http://127.0.0.1:${server.listeningPort}/paused"
            statusValue = DownloadModel.DownloadTypeNormal
            file = target
        }
        AppGlobals.defaultRealm.executeTransaction { it.copyToRealm(model) }
        val task = AppGlobals.defaultRealm.copyFromRealm(DownloadModel.findById(model.idValue)!!)
        DownloadTaskManager.startDownload(task, false)
        val deadline = System.currentTimeMillis() + 10_000
        // Waits until each of part files 1 to 4 holds at least 20,000 bytes, below the 30,000
        // bytes the server lets through while slowed, so the pause always comes mid-part.
        while ((1 until 5).any { task.getNumberedFile(it).length() < 20_000 } && System.currentTimeMillis() < deadline) Thread.sleep(5)
        DownloadTaskManager.pauseDownload(task)
        assertEquals(2, DownloadTaskManager.getStatus(task))
        // 300,000 / 5 = 60,000. Each span starts at a multiple of this, so a resumed start that is
        // not one shows the part went on from its file's length.
        val partSize = body.size / 5
        // Cleared so only the requests made after the resume are checked.
        ranges.clear()

        readDelay = 0
        DownloadTaskManager.resumeDownload(AppGlobals.defaultRealm.copyFromRealm(DownloadModel.findById(model.idValue)!!))
        waitDone(model.idValue)
        assertArrayEquals(body, target.readBytes())
        // Each part asks again from where its file stopped, not from the start of its span.
        val starts = ranges.drop(1).map { it.removePrefix("bytes=").substringBefore("-").toInt() }
        assertEquals(5, starts.size)
        assertTrue(starts.all { it % partSize != 0 })
    }

    @Test
    fun partTurnedAwayIsAskedForAgain() {
        val flaky = download("/flaky")
        assertTrue(flaky.done)
        assertArrayEquals(body, flaky.fileLocation.readBytes())
        // Each of the five parts was asked again after it was turned away (a slow machine may ask once more).
        val asked = ranges.filter { it != "bytes=1-" }.groupingBy { it }.eachCount()
        // Five distinct spans, each asked at least twice: once turned away with 503 and once more
        // to fetch it.
        assertTrue(asked.size == 5 && asked.values.all { it >= 2 })
    }
}
