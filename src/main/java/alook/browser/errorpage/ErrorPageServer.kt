/*
 * Runs a local NanoHTTPD server that renders browser error pages and reader-mode pages. A request
 * to /errors fills an HTML template from the assets by replacing each %key% placeholder with a
 * value built from query parameters and app strings. Code 0 selects the certificate-error template
 * and its SSL fields, and any other code selects the network-error template. A request to
 * /reader-mode renders the cached reader data for its url parameter, or redirects to that url when
 * nothing usable is cached. Other paths, and /reader-mode without a url, get an empty page in the
 * theme's background colour.
 */
package alook.browser.errorpage

import alook.browser.AppGlobals
import alook.browser.UiUtils.getAppString
import alook.browser.R
import alook.browser.reader.ReaderPageBuilder
import alook.browser.reader.ReaderPrefs
import alook.browser.readAsset
import alook.browser.toUri
import alook.browser.utils.ThemeColors
import android.text.TextUtils
import fi.iki.elonen.NanoHTTPD
import alook.browser.AppGlobals.appContext

class ErrorPageServer(port: Int) : NanoHTTPD(port) {
    override fun serve(session: IHTTPSession?): Response {
        val uri = session?.uri
        when (uri) {
            "/errors" -> {
                val failedUrl = getParameter(session, "url")
                if (failedUrl.isEmpty()) {
                    // A missing or empty url parameter ends the request with a 404 and no body.
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", null)
                }
                val errorTitle = getParameter(session, "description", getAppString(R.string.unknown_error))
                // A missing or non-numeric code falls back to 404, so only an explicit code=0
                // leads to the certificate-error branch.
                val errorCode = getParameter(session, "code").toIntOrNull() ?: 404
                val shortDescription = getParameter(session, "domain")
                val values = HashMap<String, String>()
                values["error_code"] = errorCode.toString()
                // Request parameters are escaped before they are placed into the HTML template
                values["error_title"] = TextUtils.htmlEncode(errorTitle)
                values["short_description"] = TextUtils.htmlEncode(shortDescription)
                // By default the page offers a reload through the window.__alook__ script object,
                // and the certificate branch replaces this with a back button.
                var actions = "<button onclick='window.__alook__.reload()'>" + getAppString(R.string.try_again) + "</button>"
                if (errorCode == 0) {
                    actions = "<button onclick='history.back()'>" + getAppString(R.string.go_back) + "</button>"
                    // For example, sslError=3 gives SSL_UNTRUSTED, while a missing or non-numeric
                    // value becomes -1 and then SSL_INVALID.
                    val certError = getParameter(session, "sslError").toIntOrNull() ?: -1
                    values["cert_error"] = when (certError) {
                        0 -> "SSL_NOT_YET_VALID"
                        1 -> "SSL_EXPIRED"
                        2 -> "SSL_ID_MISMATCH"
                        3 -> "SSL_UNTRUSTED"
                        4 -> "SSL_DATE_INVALID"
                        else -> "SSL_INVALID"
                    }
                    // This overwrites the encoded description stored above, so certificate pages
                    // ignore the description parameter.
                    values["error_title"] = getAppString(R.string.this_connection_is_untrusted)
                    // Only the host of the failed URL goes into this text, HTML-escaped, and it is
                    // empty when the URL has no host.
                    values["long_description"] = appContext.getString(
                        R.string.ssl_error_long_desc,
                        TextUtils.htmlEncode(failedUrl.toUri().host ?: ""),
                    )
                    values["advanced_button"] = getAppString(R.string.visit_site_anyway)
                    values["warning_advanced1"] = getAppString(R.string.ssl_error_warn1)
                    values["warning_advanced2"] = getAppString(R.string.ssl_error_warn2)
                }
                values["actions"] = actions
                var text = if (errorCode == 0) getCertErrorTemplate() else getNetErrorTemplate()
                // Each placeholder is replaced everywhere it occurs, and a placeholder with no
                // entry in values stays in the page as written.
                for ((k, v) in values) {
                    text = text.replace("%$k%", v)
                }
                val response = newFixedLengthResponse(text)
                // The page is rebuilt from the request on every call, and this header asks the
                // client not to reuse a stored copy.
                response.addHeader("Cache-Control", "no-cache,must-revalidate")
                return response
            }
            "/reader-mode" -> {
                val pageUrl = session?.parameters?.get("url")?.firstOrNull()
                if (!pageUrl.isNullOrEmpty()) {
                    val data = ReaderPrefs.cache[pageUrl]
                    // Only cached data with non-empty content is rendered, with its next and index
                    // URLs passed to the page builder.
                    if (data != null && data.content.length > 0) {
                        val responseText = ReaderPageBuilder.buildPage(data, data.nextUrl, data.indexUrl)
                        return newFixedLengthResponse(responseText)
                    }
                    // Without usable cached data, a 307 redirect sends the browser to the original
                    // page.
                    return NanoHTTPD.newFixedLengthResponse(Response.Status.TEMPORARY_REDIRECT, "text/html", null)
                        .apply { addHeader("Location", pageUrl) }
                }
            }
        }

        return newFixedLengthResponse("""<!DOCTYPE html><html><body style="background-color: #${ThemeColors.themeHex}"></body></html>""")
    }

    // A query parameter's first value, or the default when the request has none.
    private fun getParameter(session: IHTTPSession?, name: String, default: String = ""): String =
        session?.parameters?.get(name)?.firstOrNull() ?: default

    /**
     * The template asset is read again on every request.
     */
    private fun getNetErrorTemplate(): String = "errorpage/NetError.html".readAsset

    private fun getCertErrorTemplate(): String = "errorpage/CertError.html".readAsset
}
