/*
 * Realm record for one visited or bookmarked page, keyed by a string primary key. Secondary
 * constructors run the init block first, so timestamps are set at creation before the url and
 * title are applied. The bookmark int holds one of the companion type codes, which the query
 * helpers compare against. Changes to deleted go through markSynced, so updatedAt and synced
 * change together.
 */
package alook.browser.model

import alook.browser.getOrigin
import alook.browser.md52
import alook.browser.truncateUrl
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class Site() : RealmObject() {
    @PrimaryKey
    var uuid: String = ""
    var createAt: Long = 0
    var updatedAt: Long = 0
    var deleted = false
    var synced = false
    var url: String = ""
    var title: String? = null
    var pinned = false
    var memo: String? = null
    var archived = false
    var bookmark: Int = 0
    var latestVisit: Long = 0

    init {
        uuid = UUID.randomUUID().toString()
        createAt = System.currentTimeMillis()
        updatedAt = System.currentTimeMillis()
        url = ""
        latestVisit = System.currentTimeMillis()
    }

    companion object {
        const val NoBookmarkType = 0
        const val HomepageBookmarkType = 1
        const val CommonBookmarkType = 2
        const val YEAR2000 = 946656000000L
    }

    /**
     * The init block has already run, so the random uuid it set is overwritten here by md52 of the
     * truncated url.
     */
    constructor(url: String, title: String?) : this() {
        this.url = url.truncateUrl
        uuid = this.url.md52
        this.title = title?.let { it.truncateUrl }
    }

    constructor(url: String, title: String?, memo: String?) : this(url, title) {
        this.memo = memo
    }

    /**
     * Any code above zero counts, so both homepage (1) and common (2) bookmarks return true.
     */
    fun hasBookmark(): Boolean {
        return bookmark > NoBookmarkType
    }

    fun isCommonBookmark(): Boolean {
        return bookmark == CommonBookmarkType
    }

    // Only common bookmarks belong to a folder
    fun findBookmarkType(): BookmarkFolder? {
        if (bookmark != CommonBookmarkType) {
            return null
        }
        // Returns the first folder, in creation order, whose containsSite matches this site.
        return BookmarkFolder.getFoldersSortedByCreate().find { it.containsSite(this) }
    }

    fun isHomepageBookmark(): Boolean {
        return bookmark == HomepageBookmarkType
    }

    /**
     * A null or empty title falls back to the origin of url.
     */
    fun getDisplayTitle(): String {
        return title.takeIf { !it.isNullOrEmpty() } ?: url.getOrigin
    }

    fun markDeleted() {
        deleted = true
        // A deletion also refreshes updatedAt and clears synced.
        markSynced()
    }

    fun markSynced() {
        updatedAt = System.currentTimeMillis()
        synced = false
    }
}
