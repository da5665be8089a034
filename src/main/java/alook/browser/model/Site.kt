package alook.browser.model

import alook.browser.getOrigin
import alook.browser.md52
import alook.browser.truncateUrl
import io.realm.RealmObject
import java.util.UUID

open class Site() : RealmObject() {
    var uuid: String = ""
    var createdAt: Long = 0
    var updatedAt: Long = 0
    var deleted = false
    var dirty = false
    var url: String = ""
    var title: String? = null
    var pinned = false
    var memo: String? = null
    var archived = false
    var bookmarkType: Int = 0
    var lastOpenedAt: Long = 0

    init {
        uuid = UUID.randomUUID().toString()
        createdAt = System.currentTimeMillis()
        updatedAt = System.currentTimeMillis()
        url = ""
        lastOpenedAt = System.currentTimeMillis()
    }

    companion object {
        const val NoBookmarkType = 0
        const val HomepageBookmarkType = 1
        const val CommonBookmarkType = 2
        const val YEAR2000 = 946656000000L
    }

    constructor(url: String, title: String?) : this() {
        this.url = truncateUrl(url)
        // The id is derived from the truncated URL with md52, so the same URL always gets the same
        // uuid, replacing the random one set in init.
        uuid = md52(this.url)
        this.title = title?.let { truncateUrl(it) }
    }

    constructor(url: String, title: String?, memo: String?) : this(url, title) {
        this.memo = memo
    }

    fun hasBookmark(): Boolean {
        // Any type above NoBookmarkType counts, so both homepage and common bookmarks return true.
        return bookmarkType > NoBookmarkType
    }

    fun isCommonBookmark(): Boolean {
        return bookmarkType == CommonBookmarkType
    }

    // Only common bookmarks belong to a folder
    fun findBookmarkType(): BookmarkFolder? {
        if (bookmarkType != CommonBookmarkType) {
            return null
        }
        return BookmarkFolder.allFolders().find { it.containsSite(this) }
    }

    fun isHomepageBookmark(): Boolean {
        return bookmarkType == HomepageBookmarkType
    }

    fun getDisplayTitle(): String {
        // A null or empty title falls back to the origin of the URL.
        return title.takeIf { !it.isNullOrEmpty() } ?: getOrigin(url)
    }

    fun markDeleted() {
        deleted = true
        // A deletion also refreshes updatedAt and clears dirty.
        markSynced()
    }

    fun markSynced() {
        updatedAt = System.currentTimeMillis()
        dirty = false
    }
}
