/*
 * Fetches a URL over HTTP and returns the response body as text. I/O failures inside
 * fetchWithTimeout come back as an empty string. fetch builds the default engine's suggestion URL
 * for a query and passes it to fetchPage. fetchPage calls fetchWithTimeout with -1, which leaves
 * the connect timeout at the connection's default. fetchWithTimeout opens the connection, sets the
 * User-Agent and hands the connection to readResponseBody, which decodes the stream as UTF-8 one
 * line at a time.
 */
package alook.browser.search

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

class SuggestionFetcher {

    private val userAgent =
        "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.77 Mobile Safari/537.36"

    private fun openUtf8Reader(stream: InputStream): BufferedReader {
        return BufferedReader(InputStreamReader(BufferedInputStream(stream), "utf-8"))
    }

    /**
     * readLine strips every line terminator and '\n' is appended after each line. So CRLF input
     * comes back as LF, and a non-empty body always ends with a newline.
     */
    private fun readResponseBody(conn: URLConnection): String {
        // An IndexOutOfBoundsException from getInputStream gives an empty body. Other exceptions
        // propagate to fetchWithTimeout.
        val inputStream = try {
            conn.getInputStream()
        } catch (e: IndexOutOfBoundsException) {
            return ""
        }
        val stringBuilder = StringBuilder()
        // use closes the reader and the wrapped stream, even if a read throws.
        openUtf8Reader(inputStream).use { reader ->
            while (true) {
                val line = reader.readLine() ?: break
                stringBuilder.append(line).append('\n')
            }
        }
        return stringBuilder.toString()
    }

    // The default engine's OpenSearch suggestions for the query, or "" when it has none.
    fun fetch(query: String): String {
        val str = SearchEngines.getDefaultEngine().buildSuggestUrl(query) ?: return ""
        // URL construction sits outside fetchWithTimeout's try, so a malformed suggestion URL
        // throws to the caller instead of returning an empty string.
        val url = URL(str)
        return fetchPage(url, userAgent)
    }

    fun fetchWithTimeout(url: URL, timeout: Int, userAgent: String): String {
        var connection: HttpURLConnection? = null
        return try {
            connection = url.openConnection() as HttpURLConnection
            connection.setRequestProperty("User-Agent", userAgent)
            // Only a positive value is applied. fetchPage passes -1.
            if (timeout > 0) {
                connection.setConnectTimeout(timeout)
            }
            // An IOException, including the one HttpURLConnection raises for an error status when
            // the body stream is requested, becomes an empty string.
            readResponseBody(connection)
        } catch (e: IOException) {
            ""
        } finally {
            // connection stays null if openConnection threw, which is why the call is null-safe.
            connection?.disconnect()
        }
    }

    fun fetchPage(url: URL, userAgent: String): String {
        return fetchWithTimeout(url, -1, userAgent)
    }
}
