// Stand-in for the browser-domains Domain (autocomplete.domains.provider.core, a relocated copy of
// Mozilla's browser-domains, not served): a site's host with its scheme and whether it has "www.".
package autocomplete.domains.provider.core

class Domain private constructor(val protocol: String, val hasWww: Boolean, val host: String) {
    val url: String get() = protocol + (if (hasWww) "www." else "") + host

    companion object {
        /** From a URL or a bare host: "https://www.example.com/a" gives https://, www, example.com. */
        @JvmStatic
        fun create(url: String): Domain {
            val schemeEnd = url.indexOf("://")
            val protocol = if (schemeEnd > 0) url.substring(0, schemeEnd + 3) else "http://"
            var host = if (schemeEnd > 0) url.substring(schemeEnd + 3) else url
            host = host.substringBefore('/').substringBefore('?').substringBefore('#')
            val hasWww = host.startsWith("www.", ignoreCase = true)
            return Domain(protocol, hasWww, if (hasWww) host.substring(4) else host)
        }
    }
}
