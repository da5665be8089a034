/*
 * Starts ErrorPageServer on a free port and fetches its pages over plain HTTP. It checks that the
 * error page escapes the description and offers a reload, that a certificate error page names the
 * host, and that the reader page is built from an entry put in ReaderPrefs.cache.
 */
package alook.browser.errorpage

import alook.browser.AppGlobals
import alook.browser.reader.ReadabilityResult
import alook.browser.reader.ReaderPrefs
import android.content.Context
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class ErrorPageServerTest {
    private lateinit var server: ErrorPageServer

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppGlobals.appContext = app
        AppGlobals.defaultPrefs = app.getSharedPreferences("test", Context.MODE_PRIVATE)
        server = ErrorPageServer(0).apply { start() }
    }

    @After
    fun tearDown() = server.stop()

    private fun get(path: String): String {
        val connection = URL("http://127.0.0.1:${server.listeningPort}$path").openConnection() as HttpURLConnection
        // Redirects are turned off, so each get reads the server's own answer.
        connection.instanceFollowRedirects = false
        return connection.inputStream.bufferedReader().readText()
    }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    @Test
    fun servesTheErrorPageAndTheCachedReaderPage() {
        // The description holds angle brackets, which must come back HTML-escaped.
        val error = get("/errors?code=-2&sslError=5&url=${enc("http://missing.test/")}&domain=&description=${enc("No host <missing.test>")}")
        assertTrue(error, error.contains("No host &lt;missing.test&gt;"))
        assertTrue(error, error.contains("window.__alook__.reload()"))

        val cert = get("/errors?code=0&sslError=3&url=${enc("https://bad.test/")}&domain=&description=x")
        assertTrue(cert, cert.contains("SSL_UNTRUSTED") && cert.contains("bad.test") && cert.contains("certVisitOnce"))

        val page = "http://novel.test/chapter-1"
        // The title "第一章 山路_小说" is expected as the heading "第一章 山路", without the part after the
        // underscore.
        ReaderPrefs.cache[page] = ReadabilityResult(JSONObject().put("title", "第一章 山路_小说").put("content", "<p>The road climbs the hill.</p>"))
        val reader = get("/reader-mode?url=${enc(page)}")
        assertTrue(reader, reader.contains("<p>The road climbs the hill.</p>") && reader.contains("<h3>第一章 山路</h3>"))
    }
}
