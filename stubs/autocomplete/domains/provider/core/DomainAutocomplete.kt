// Stand-in for the browser-domains completer (autocomplete.domains.provider.core, not served):
// completes typed text to the first domain, of those given and then those loaded, whose host,
// "www." host or URL begins with it. load reads the list that the app ships as the asset
// domains.txt (one host or URL a line), when it ships one.
package autocomplete.domains.provider.core

import android.content.Context
import java.io.IOException

object DomainAutocomplete {
    /** text: the typed text completed to the domain; url: the domain's URL. Both empty without a match. */
    class Result(val text: String, val url: String)

    @Volatile
    private var loaded: List<Domain> = emptyList()

    @JvmStatic
    fun load(context: Context) {
        loaded = try {
            context.assets.open("domains.txt").bufferedReader().useLines { lines ->
                lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.map { Domain.create(it) }.toList()
            }
        } catch (e: IOException) {
            emptyList()
        }
    }

    @JvmStatic
    fun match(input: String, domains: List<Domain>): Result {
        if (input.isNotEmpty()) {
            for (domain in domains + loaded) {
                val www = (if (domain.hasWww) "www." else "") + domain.host
                for (candidate in listOf(domain.host, www, domain.url)) {
                    if (candidate.startsWith(input, ignoreCase = true)) {
                        return Result(input + candidate.substring(input.length), domain.url)
                    }
                }
            }
        }
        return Result("", "")
    }
}
