/*
 * Describes a search engine by a URL template containing "{searchTerms}" and turns queries into
 * search or suggestion URLs. extractQuery works the other way: it recognizes a visited URL as this
 * engine's results page and pulls the query back out. Realm stores only the fields without
 * @Ignore. engineKey, searchQueryParam and suggestTemplate live only on the in-memory instance.
 */
package alook.browser.model

import alook.browser.stripHostPrefix
import alook.browser.toUri
import alook.browser.urlDecode
import alook.browser.urlEncode
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class OpenSearchEngine() : RealmObject() {

    companion object {

        private const val SearchTermComponent = "{searchTerms}"

        private const val PLACEHOLDER = "PLACEHOLDER"
    }

    @PrimaryKey
    var uuid = UUID.randomUUID().toString()
        private set

    var createdAt = System.currentTimeMillis()
        private set

    var updatedAt = System.currentTimeMillis()
        private set

    var enabled = false
        private set

    var dirty = false
        private set

    var name = ""
        private set

    var iconUrl: String? = null
        private set

    var searchTemplate = ""
        private set

    var isDefault = false
        private set

    @Ignore
    var engineKey: String? = null
        private set

    @Ignore
    var searchQueryParam: String? = null
        private set

    @Ignore
    var suggestTemplate: String? = null
        private set

    constructor(
            uuid: String?,
            name: String,
            iconUrl: String?,
            searchTemplate: String,
            suggestTemplate: String?,
            isDefault: Boolean = false
    ) : this() {
        // A null uuid keeps the random one generated by the field initializer.
        if (uuid != null) this.uuid = uuid
        this.name = name
        this.iconUrl = iconUrl
        this.searchTemplate = searchTemplate
        this.suggestTemplate = suggestTemplate
        this.isDefault = isDefault
    }

    fun buildSearchUrl(query: String): String {
        return searchTemplate.replace(SearchTermComponent, query.urlEncode())
    }

    fun buildSuggestUrl(query: String): String? {
        val template = suggestTemplate ?: return null
        return template.replace(SearchTermComponent, query.urlEncode())
    }

    fun readIconUrl(): String? = iconUrl

    fun readName(): String = name

    fun readUuid(): String = uuid

    /**
     * @return 搜索关键字前需要URL解码, 如果不是搜索引擎 会返回null
     */
    fun extractQuery(url: String): String? {
        val uri = url.toUri()
        if (engineKey == null) {
            val placeholderUri = buildSearchUrl(PLACEHOLDER).toUri()
            engineKey = placeholderUri.stripHostPrefix()
            searchQueryParam = placeholderUri.queryParameterNames.firstOrNull {
                placeholderUri.getQueryParameter(it) == PLACEHOLDER
            }
        }
        val param = searchQueryParam
        if (param != null && uri.stripHostPrefix() == engineKey) {
            return uri.getQueryParameter(param)?.urlDecode()
        }
        return null
    }
}
