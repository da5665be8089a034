/*
 * Holds the app-wide ordered list of search engines and the set of disabled engine ids, both
 * restored from the default preferences. The first engine in the list is the default. On init the
 * built-in list is reordered by the saved uuid order, and setDefaultEngine moves an engine to the
 * front and saves the new order. Disabled ids are kept in memory and written back only when they
 * change. Building a search URL and extracting a query from a URL both use the first engine in
 * list order that returns a result.
 */
package alook.browser.search

import alook.browser.AppGlobals
import alook.browser.model.OpenSearchEngine
import alook.browser.useFullEngineList
import alook.browser.AppGlobals.defaultPrefs

object SearchEngines {
    // Order matters.
    var engines = if (useFullEngineList()) arrayListOf(
        SearchEngines2.amazonCnEngine,
        SearchEngines2.wikipediaEngine,
        SearchEngines2.baiduEngine,
        SearchEngines2.bingCnEngine,
        SearchEngines2.so360Engine,
        SearchEngines2.googleEngine,
        SearchEngines2.bingEngine,
        SearchEngines2.weiboEngine,
        SearchEngines2.baiduImageEngine,
        SearchEngines2.baiduMapEngine,
        SearchEngines2.doubanEngine,
        SearchEngines2.zhihuEngine,
        SearchEngines2.baikeEngine,
        SearchEngines2.wechatEngine,
        SearchEngines2.yahooEngine,
        SearchEngines2.duckDuckGoEngine,
        SearchEngines2.qwantEngine,
        SearchEngines2.youtubeEngine,
        SearchEngines2.wikipediaZhCnEngine,
    ) else arrayListOf(
        SearchEngines2.googleEngine,
        SearchEngines2.bingEngine,
        SearchEngines2.yahooEngine,
        SearchEngines2.sogouEngine,
        SearchEngines2.duckDuckGoEngine,
        SearchEngines2.qwantEngine,
        SearchEngines2.youtubeEngine,
        SearchEngines2.amazonEngine,
        SearchEngines2.twitterEngine,
        SearchEngines2.baiduZhEngine,
    )
        private set

    /**
     * The stored set is copied, so later changes happen on this copy and are persisted only
     * through saveDisabledEngines.
     */
    var disabledEngineIds: MutableSet<String> = AppGlobals.defaultPrefs.getStringSet("DisabledEngineUUIDKey", mutableSetOf())!!.toMutableSet()
        private set

    init {
        val ids = getOrderedEngineIds()
        if (ids.isNotEmpty()) {
            val list = arrayListOf<OpenSearchEngine>()
            // Saved ids with no matching engine are skipped. For example, a saved order of b, a
            // applied to the list [a, b, c] gives [b, a, c], because unsaved engines keep their
            // relative order at the end.
            for (i in ids) {
                val e = engines.firstOrNull { it.uuid == i } ?: continue
                engines.remove(e)
                list.add(e)
            }
            list += engines
            engines = list
        }
    }

    fun disableEngine(engine: OpenSearchEngine) {
        // The set is saved only when the id is newly added, and enableEngine likewise saves only
        // on an actual removal.
        if (!disabledEngineIds.contains(engine.uuid)) {
            disabledEngineIds.add(engine.uuid)
            saveDisabledEngines(disabledEngineIds)
        }
    }

    fun enableEngine(engine: OpenSearchEngine) {
        if (disabledEngineIds.contains(engine.uuid)) {
            disabledEngineIds.remove(engine.uuid)
            saveDisabledEngines(disabledEngineIds)
        }
    }

    fun getDefaultEngine(): OpenSearchEngine = engines[0]

    fun getOrderedEngineIds(): List<String> {
        val text = defaultPrefs.getString("OrderedEngineUUIDKey", "")!!
        // Ids are joined with the "-|-" separator, and empty pieces are dropped, so an unset key
        // gives an empty list.
        return text.split("-|-").filter { it.isNotEmpty() }
    }

    /**
     * The result leaves out both the default engine and every disabled engine.
     */
    fun getAvailableEngines() = engines.filter {
        getDefaultEngine().uuid != it.uuid && !disabledEngineIds.contains(it.uuid)
    }

    fun buildSearchUrl(query: String): String? {
        for (engine in engines) {
            // Engines are tried in list order, and the first non-null URL wins, so the default
            // engine is asked first.
            engine.buildSearchUrl(query)?.let { return it }
        }
        return null
    }

    fun matchUrl(url: String): String? {
        if (url.isEmpty()) return null
        for (engine in engines) {
            engine.extractQuery(url)?.let { return it }
        }
        return null
    }

    fun setDefaultEngine(value: OpenSearchEngine) {
        // The outgoing default is re-enabled first. The new engine is then removed by uuid
        // wherever it appears and inserted at index 0, so it occurs exactly once.
        enableEngine(getDefaultEngine())
        engines.removeAll(EngineIdPredicate(value))
        engines.add(0, value)
        saveOrderedEngines(engines.map { it.uuid })
    }

    fun saveDisabledEngines(value: MutableSet<String>) {
        disabledEngineIds = value
        AppGlobals.putStringSet2("DisabledEngineUUIDKey", value)
    }

    fun saveOrderedEngines(value: List<String>) {
        // The ids are joined with the same "-|-" separator that getOrderedEngineIds splits on.
        defaultPrefs
            .edit()
            .putString("OrderedEngineUUIDKey", value.joinToString("-|-"))
            .apply()
    }
}
