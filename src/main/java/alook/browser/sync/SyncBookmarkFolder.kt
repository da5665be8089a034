/*
 * Converts bookmark folders between the BookmarkFolder model and a flat sync record with short
 * field names. Both directions carry uuid, title, site ids and both timestamps, while mod is never
 * filled from the model and never read back.
 */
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

    fun toBookmarkFolder() = BookmarkFolder().apply {
        uuid = this@SyncBookmarkFolder.uuid
        title = this@SyncBookmarkFolder.name
        siteIds = this@SyncBookmarkFolder.sites
        createAt = this@SyncBookmarkFolder.crt
        updateAt = this@SyncBookmarkFolder.upd
        // Every folder rebuilt from a sync record counts as already synced.
        synced = true
    }

    companion object {
        fun fromBookmarkFolder(bookmarkFolder: BookmarkFolder): SyncBookmarkFolder {
            return SyncBookmarkFolder(
                uuid = bookmarkFolder.uuid,
                crt = bookmarkFolder.createAt,
                upd = bookmarkFolder.updateAt,
                name = bookmarkFolder.title,
                sites = bookmarkFolder.siteIds,
                null
            )
        }
    }
}
