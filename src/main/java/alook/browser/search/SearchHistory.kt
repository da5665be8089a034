/*
 * Keeps recent search queries in preferences as one string joined with the separator -|-. The
 * string is re-read and re-split on every access. Alongside it are the last copied text and an
 * in-memory search index. recordSearch moves a query to the front without duplicates, and
 * saveRecentSearchHistory trims the list to 30 entries before writing.
 */
package alook.browser.search

import alook.browser.AppGlobals
import alook.browser.model.OpenSearchEngine
import alook.browser.settings.AppSettings
import alook.browser.tab.PrivateMode

object SearchHistory {
    private val lastCopyText: String
        get() = AppGlobals.defaultPrefs.getString("lastCopyStr", "") ?: ""

    /**
     * Empty pieces are dropped, so a missing key gives an empty list. An entry containing the
     * separator would come back as several entries on the next read.
     */
    private val storedSearchHistory: List<String>
        get() = AppGlobals.defaultPrefs.getString("recentSearchHistory", "")!!.split("-|-").filter { it.isNotEmpty() }

    /**
     * Not persisted: the index starts at 0 in each process.
     */
    private var currentSearchIndex = 0

    @JvmStatic
    fun recordSearch(queryText: String) {
        // The event is logged even when the query is not recorded.
        AppGlobals.logEvent("Search")
        if (PrivateMode.isPrivateMode() || queryText.isEmpty() || !AppSettings.isRecordSearchHistory) {
            return
        }
        // Newlines become spaces, an equal entry is removed and the query is inserted at index 0.
        // For example, recording b into [a, b, c] gives [b, a, c].
        val s1 = queryText.replace("\n", " ")
        val mutableList = storedSearchHistory.toMutableList()
        val i = mutableList.indexOfFirst {
            it == s1
        }
        if (i != -1) mutableList.removeAt(i)
        mutableList.add(0, s1)
        saveRecentSearchHistory(mutableList)
    }

    @JvmStatic
    fun getRecentSearchHistory(): List<String> {
        return storedSearchHistory
    }

    @JvmStatic
    fun removeRecentSearch(queryText: String) {
        val mutableList = storedSearchHistory.toMutableList()
        // Only an exact match is removed, and nothing is written when the query is absent.
        val i = mutableList.indexOfFirst { it == queryText }
        if (i != -1) {
            mutableList.removeAt(i)
            saveRecentSearchHistory(mutableList)
        }
    }

    @JvmStatic
    fun clearRecentSearchHistory() {
        AppGlobals.defaultPrefs.edit().remove("recentSearchHistory").apply()
    }

    @JvmStatic
    fun getSearchIndex(): Int {
        return currentSearchIndex
    }

    @JvmStatic
    fun setSearchIndex(value: Int) {
        currentSearchIndex = value
    }

    @JvmStatic
    fun logSearchEvent(engine: OpenSearchEngine?) {
        // Falls back to the default engine when engine is null. The event name is that engine's
        // uuid followed by _Search.
        AppGlobals.logEvent((engine
            ?: SearchEngines.getDefaultEngine()).readUuid() + "_Search")
    }

    @JvmStatic
    fun getLastCopy(): String {
        return lastCopyText
    }

    @JvmStatic
    fun setLastCopy(str: String) {
        AppGlobals.defaultPrefs.edit().putString("lastCopyStr", str).apply()
    }

    // Keeps at most the 30 most recent entries
    private fun saveRecentSearchHistory(list: List<String>) {
        // subList is a view, but it is joined at once, so the caller's list is not kept.
        val subList = if (list.size > 30) list.subList(0, 30) else list
        AppGlobals.defaultPrefs.edit().putString("recentSearchHistory", subList.joinToString("-|-")).apply()
    }
}
