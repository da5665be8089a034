/*
 * Extension helpers that turn text, byte counts and files into display strings, parsed JSON,
 * encoded forms and loadable URLs. Most helpers look only at their receiver, but several compare
 * it against prefixes held in AppGlobals. toProxyUrl, isProxyUrl and getUrlParam form a round trip
 * through the "url" query parameter. The main path is normalizeUrl: toNormalizedUrl repairs typed
 * input into a URL or rejects it, and for prose it uses findUrlInText to pull out the first
 * URL-like run, then normalizes that run once more without searching again. The File readers
 * return null on failure.
 */
package alook.browser

import alook.browser.settings.AppSettings
import alook.browser.utils.DomainChecker
import alook.browser.utils.HashUtils
import com.bumptech.glide.load.model.GlideUrl
import com.google.common.net.InternetDomainName
import android.graphics.Color
import android.net.Uri
import android.util.Base64
import java.io.File
import java.nio.charset.Charset
import java.util.regex.Pattern
import org.mozilla.universalchardet.UniversalDetector
import org.json.JSONArray
import org.json.JSONObject

val String.md52: String get() = HashUtils.md5(this)

/**
 * Text after the last dot, or the whole string when there is no dot: "README" stays "README", and
 * "a.b/c" gives "b/c".
 */
val String.extensionOf: String
    get() = substringAfterLast(".")

val String.truncateUrl: String
    get() = truncateUrl(2083)

/**
 * Null and empty input both give null. Quotes are stripped only as one matching outer pair, so
 * "\"x\"" gives x, "\"\"" gives an empty string and a lone quote is returned unchanged.
 */
fun String?.unquote(): String? {
    val s: String? = this
    if (s == null || s.isEmpty()) {
        return null
    }
    return if (s.length >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
        s.substring(1, s.length - 1)
    } else {
        s
    }
}

fun Long.formatSize(): String {
    return formatSize("%.2f")
}

/**
 * Units step at binary thresholds, so 512 gives 0.50KB and 1048576 gives 1.00MB. Zero and negative
 * sizes always give "0.0KB", whatever the format. String.format uses the default locale, so the
 * decimal separator can be a comma.
 */
fun Long.formatSize(format: String): String {
    val d = this
    if (d <= 0) return "0.0KB"
    return if (d < 1048576L) {
        String.format(format, this / 1024.0) + "KB"
    } else if (d >= 1048576L && d < 1073741824L) {
        String.format(format, this / 1048576.0) + "MB"
    } else {
        String.format(format, this / 1073741824.0) + "GB"
    }
}

fun Long.formatSizeOneDecimal(): String {
    return formatSize("%.1f")
}

/**
 * Splits only at the first '#'. When the fragment contains "video" the fragment is dropped, so
 * "a.mp4#video=1" gives "a.mp4", while any other fragment leaves the string whole.
 */
fun String?.extractVideoUrl(): String? {
    val str = this
    val strList = str?.split("#", limit = 2)
    return if (strList == null || strList.size <= 1 || !strList[1].contains("video")) {
        str
    } else {
        strList[0]
    }
}

/**
 * Any exception thrown while parsing is swallowed and turned into null, so callers cannot tell bad
 * text from other failures.
 */
fun String?.parseJsonArray(): JSONArray? {
    return try {
        JSONArray(this)
    } catch (e: Exception) {
        null
    }
}

fun String?.parseJsonObject(): JSONObject? {
    return if (isNullOrEmpty()) {
        null
    } else
        try {
            JSONObject(this)
        } catch (e: Exception) {
            null
        }
}

fun String.toUri(): Uri {
    return Uri.parse(this)
}

fun String.urlDecode(): String {
    return if (isEmpty()) this else Uri.decode(this)
}

fun String.urlEncode(): String {
    return if (isEmpty()) this else Uri.encode(this)
}

/**
 * The ampersand must be replaced first; otherwise the '&' inside the entities added by the later
 * replacements would be escaped a second time.
 */
fun String.escapeHtml(): String {
    return replace("&", "&amp;")
        .replace(">", "&gt;")
        .replace("<", "&lt;")
        .replace("\"", "&quot;")
        .replace("'", "&apos;")
}

/**
 * Returns Any because the result is either the plain string, for data URIs, or a GlideUrl. Headers
 * are attached only when the map is non-empty, through a lambda that hands back the same map on
 * every request.
 */
fun String.toGlideModel(headers: Map<String, String>): Any {
    val url = this
    return when {
        url.startsWith("data:") -> {
            url
        }
        headers.isEmpty() -> {
            GlideUrl(url)
        }
        else -> {
            GlideUrl(url, {
                headers
            })
        }
    }
}

val String.isBaiduUrl: Boolean
    /**
     * True only for two exact hosts; subdomains and strings without a host give false.
     */
    get () {
        return this.toUri().host.let {
            it == "m.baidu.com" || it == "www.baidu.com"
        }
    }

fun String.isRedirectUrl(): Boolean {
    return this.startsWith(AppGlobals.mobileUserAgent)
}

fun String.isDefaultUrl(): Boolean {
    return this == AppGlobals.lastTitle
}

fun String.isLastUrlPrefix(): Boolean {
    return this.startsWith(AppGlobals.lastUrl)
}

/**
 * Expects an extension rather than a full URL. It matches both m3u8 and m3u, and null gives false.
 */
fun String?.isM3u8(): Boolean {
    val ext = this?.toLower()
    return ext == "m3u8" || ext == "m3u"
}

fun String.isProxyUrl(): Boolean {
    return startsWith(AppGlobals.deviceId)
}

fun String.isBlankUrl(): Boolean = isEmpty() || this == "about:blank"

/**
 * A page of the app's local server (home, error and reader pages), once the server has started.
 */
fun isInternalUrl(url: String): Boolean = AppGlobals.userAgent.isNotEmpty() && url.startsWith(AppGlobals.userAgent)

/**
 * Blank and local pages, which the web view loads without the tab's own routing.
 */
val String.isSpecialUrl: Boolean
    get() = isBlankUrl() || isInternalUrl(this)

/**
 * Null input, or input with no scheme, gives false. Data URIs count only while includeData is
 * true.
 */
fun String?.isWebUrl(includeData: Boolean = true): Boolean {
    val scheme = this?.toUri()?.scheme
    return scheme == "http" || scheme == "https" || (includeData && scheme == "data")
}

/**
 * Returns the longest character prefix whose UTF-8 encoding fits within limit bytes. For example,
 * "ab€" with limit 4 gives "ab", because the euro sign takes 3 bytes. If even the first character
 * is too big, the result is an empty string.
 */
fun String.truncateUrl(limit: Int): String {
    val url = this
    if (url.toByteArray().size <= limit) {
        return url
    }
    var s = ""
    for (i in url.indices) {
        val t = url.substring(0, i + 1)
        if (t.toByteArray().size > limit) {
            break
        }
        s = t
    }
    return s
}

/**
 * Keeps (limit+1)/2 leading and limit/2 trailing characters around "...", so the result is limit+3
 * characters long. For example, "abcdefghij" with limit 5 gives "abc...ij". A limit below 3, or
 * one at least the string length, returns the string unchanged.
 */
fun String.ellipsizeMiddle(limit: Int): String {
    val length = this.length
    if (limit < 3 || limit >= length) {
        return this
    }
    val head: String = substring(0, (limit + 1) / 2)
    val tail: String = substring(length - limit / 2)
    return "$head...$tail"
}

/**
 * Grows the number of kept characters from 3 and returns the last middle-ellipsis that still fits
 * in limit bytes. If even 3 kept characters exceed the limit, that 3-character form is returned
 * anyway, so the result can be longer than limit.
 */
fun String.ellipsizeToBytes(limit: Int): String {
    val length = this.length
    if (this.toByteArray().size <= limit || 3 >= length) {
        return this
    }
    var fit = ellipsizeMiddle(3)
    for (i in 3 until length) {
        val s = ellipsizeMiddle(i)
        if (s.toByteArray().size > limit) {
            return fit
        }
        fit = s
        if (i >= length - 1) {
            return s
        }
    }
    return this
}

/**
 * Reads the named app asset as UTF-8 text and closes the stream; unlike the File readers, it
 * throws when the asset is missing.
 */
val String.readAsset : String get() = AppGlobals.appContext.assets.open(this).use {
    it.bufferedReader().readText()
}

/**
 * Base64.DEFAULT wraps lines and ends the output with a newline. The trim removes only that
 * trailing break, so breaks inside long output remain.
 */
val String.base64Encode: String
    get() {
        val bytes = Base64.encode(this.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        return String(bytes).trim { it <= ' ' }
    }

/**
 * Tries the text with a '#' prefix first, so "ff0000" parses. Colour names and text already
 * starting with '#' fail that attempt and succeed on the plain parse. When both attempts succeed,
 * the second result wins; when neither does, the result is null.
 */
val String.parseColor: Int?
    get() {
        var color: Int? = null
        try {
            color = Color.parseColor("#" + this)
        } catch (e: Exception) {
        }
        try {
            color = Color.parseColor(this)
        } catch (e: Exception) {
        }
        return color
    }

val File.readFileText: String?
    get() {
        return try {
            this.bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            null
        }
    }

fun String.readTextFileAtPath(): String? {
    return File(this).readFileText
}

// Text read from a file or the network without its surrounding blanks and line breaks
fun String.trimText(): String = trim()

/**
 * Throws IllegalArgumentException on malformed base64; decodeJsonObject relies on that to return
 * null.
 */
fun String.base64Decode(): String {
    return String(Base64.decode(this, Base64.DEFAULT))
}

fun String.base64DecodeBytes(): ByteArray {
    return Base64.decode(this, Base64.DEFAULT)
}

/**
 * Unwraps base64, then percent-encoding, then JSON, in that order. Bad base64 gives null through
 * the catch, and bad JSON gives null through parseJsonObject.
 */
fun String?.decodeJsonObject(): JSONObject? {
    return if (this == null) null else try { this.base64Decode().urlDecode().parseJsonObject() } catch (e: IllegalArgumentException) { null }
}

/**
 * The inverse of toProxyUrl: only proxy-prefixed strings yield a value, and getQueryParameter
 * already percent-decodes it.
 */
val String.getUrlParam: String?
    inline get() = if (isProxyUrl()) this.toUri().getQueryParameter("url") else null

val String.getOrigin: String
    inline get() {
        val host = this.toUri()
        if (host.host.isNullOrEmpty() || host.scheme.isNullOrEmpty()) {
            return this
        }
        return "${host.scheme}://${host.host}/"
    }

fun String.shortenForDisplay(): String {
    return ellipsizeMiddle(200)
}

fun String.toProxyUrl(): String {
    return "${AppGlobals.deviceId}?url=${this.urlEncode()}"
}

val File.readFileDetectCharset: String?
    get() {
        try {
            if (!exists()) {
                return null
            }
            val bytes = this@readFileDetectCharset.readBytes()
            var i = bytes.size
            val signal = setOf('\n'.code.toByte(), '\r'.code.toByte(), '<'.code.toByte(), ' '.code.toByte())
            // For large files, detect the charset on a prefix cut at a line break, tag or space
            if (i > 20000) {
                // The detector sees at most 19999 bytes. The cut lands on an ASCII separator, so
                // it never splits a multibyte character. The whole file is still decoded with the
                // detected charset.
                i = 10000
                while (i < 19999) {
                    if (bytes[i] in signal) {
                        break
                    }
                    ++i
                }
            }
            // An undetected charset falls back to UTF-8; an unknown charset name throws and ends
            // in the null return.
            val charsetName = UniversalDetector(null).apply { handleData(bytes, 0, i); dataEnd() }.detectedCharset ?: "UTF-8"
            val charset = Charset.forName(charsetName)
            return String(bytes, charset)
        } catch(e: Exception) {
            return null;
        }
    }

/**
 * Removes backslash, slash, colon, asterisk, question mark, quote, angle brackets and pipe, so
 * "a/b:c" gives "abc".
 */
fun String.sanitizeFileName(): String {
    return replace(Regex("[\\\\/:*?\"<>|]"), "")
}

fun String.getRedirectTarget(): String? {
    // The parameter is percent-decoded twice: once by getQueryParameter and again by urlDecode.
    return if (this.isRedirectUrl()) this.toUri().getQueryParameter("url")?.urlDecode() else null
}

fun String.getUrlFileExtension(): String {
    // Drops the query first, then takes the text after the last dot, giving an empty string when
    // there is no dot. For example, "a/b.mp4?x=1" gives "mp4".
    return split("?")[0].substringAfterLast('.', "").toLower()
}

val String.getLastPathSegment: String?
inline get() {
    // split always returns at least one element, so this is never null in practice; a trailing
    // slash gives an empty segment.
    return split("/").lastOrNull()
}

private fun findUrlInText(text: String): String? {
    val matcher = Pattern.compile(
        "(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*\$~@!:/{};']*)",
        Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.DOTALL
    ).matcher(text)
    if (matcher.find()) {
        return text.substring(matcher.start(1), matcher.end())
    }
    return null
}

val String.normalizeUrl: String?
    get() = toNormalizedUrl(true)

private fun String.toNormalizedUrl(searchInText: Boolean): String? {
    var s = this.trim()
    // Text with spaces is not a URL; optionally look for one inside it
    if (s.contains(" ")) {
        return if (searchInText) findUrlInText(this)?.toNormalizedUrl(false) else null
    }
    // A bare IPv6 address is bracketed so that its colons are not read as a port separator.
    if (DomainChecker.getInstance().isIpv6(s)) {
        s = "[$s]"
    }
    val port = s.substringBefore('/').split(":").lastOrNull()?.toIntOrNull()
    val isHttp = s.startsWith("http", true)
    var uri: Uri? = if (port != null && !isHttp) null else s.toUri()
    if (s.startsWith("[") || uri == null || uri.scheme == null) {
        uri = Uri.parse("http://$s")
    }
    // Retries input written with JSON-escaped slashes, such as "http:\/\/a.com".
    if ((uri == null || uri.host.isNullOrEmpty()) && isHttp) {
        uri = Uri.parse(s.replace("\\/", "/"))
    }
    val scheme = uri?.scheme
    if (uri != null && !scheme.isNullOrEmpty()) {
        // Other schemes, such as ftp, are returned as parsed, with no host checks.
        if (scheme != "http" && scheme != "https") {
            // A scheme such as "xhttp" hints at a URL glued to preceding text
            if (searchInText && (scheme.endsWith("https") || scheme.endsWith("http"))) {
                return findUrlInText(this)?.toNormalizedUrl(false)
            }
        } else {
            if (isHttp) {
                // Input that spelled out http or https is accepted without any host validation.
                return uri.toString()
            }
            val host = uri.host ?: ""
            // A bracketed host is kept only if its inside is a valid IPv6 address.
            if (host.startsWith("[") && host.endsWith("]") && host.contains(":")) {
                val ipv6 = host.substring(1, host.lastIndex)
                if (!DomainChecker.getInstance().isIpv6(ipv6)) {
                    uri = null
                }
            } else {
                // Input typed without a scheme must look like a host: it has a dot or is
                // localhost, with no leading or trailing dot. Unknown domains are also rejected
                // when they have no public suffix or are no valid domain name.
                if (!host.contains(".") && host != "localhost") {
                    uri = null
                }
                if (host.startsWith(".") || host.endsWith(".")) {
                    uri = null
                }
                if (uri != null && host != "localhost" && !DomainChecker.getInstance().isKnownDomain(host)) {
                    try {
                        // InternetDomainName.from throws for text that is not a valid domain name;
                        // the catch turns that into a rejection.
                        if (!InternetDomainName.from(host).hasPublicSuffix()) {
                            uri = null
                        }
                    } catch (e: Exception) {
                        uri = null
                    }
                }
            }
        }
    } else if (searchInText) {
        return findUrlInText(this)?.toNormalizedUrl(false)
    }
    return uri?.toString()
}

val homeUrl: String
get() {
    val homePage = AppSettings.userHomePage
    // An empty user home page setting falls back to AppGlobals.lastTitle.
    return if (homePage.isEmpty()) AppGlobals.lastTitle else homePage
}

fun Int.formatItemCount(): String {
    // Only counts above 1 use the plural string; 0, 1 and negative counts use the singular string.
    return AppGlobals.appContext.getString(if (this > 1) R.string._d_items else R.string._d_item).format(this)
}
