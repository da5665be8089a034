package alook.browser.sync

import alook.browser.model.BookmarkFolder

class SyncBookmarkFolder (

    var uuid: String,

    var crt: Long,

    var upd: Long,

    var name: String,

    var sites: String,

    var mod: Long?

) {

    /**
     * Builds a local folder from synced data and always marks it as synced.
     */
    fun toBookmarkFolder() = BookmarkFolder().apply {
        setUuidValue(this@SyncBookmarkFolder.uuid)
        setTitleRaw(this@SyncBookmarkFolder.name)
        setSiteIdsRaw(this@SyncBookmarkFolder.sites)
        setCreateAtValue(this@SyncBookmarkFolder.crt)
        setUpdateAtValue(this@SyncBookmarkFolder.upd)
        setSyncedValue(true)
    }

    companion object {
        fun fromBookmarkFolder(bookmarkFolder: BookmarkFolder): SyncBookmarkFolder {
            // mod is always null here, because a local folder carries no such value.
            return SyncBookmarkFolder(
                uuid = bookmarkFolder.getUuidValue(),
                crt = bookmarkFolder.getCreateAtValue(),
                upd = bookmarkFolder.getUpdateAtValue(),
                name = bookmarkFolder.getTitleAlias(),
                sites = bookmarkFolder.getSiteIdsValue(),
                null
            )
        }
    }
}
