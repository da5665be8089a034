/*
 * Maps saved sites between the Site model and a flat sync record, carrying uuid, url, title and
 * timestamps both ways.
 */
package alook.browser.sync

import alook.browser.model.Site

class SyncSite (

    var uuid: String,

    var crt: Long,

    var upd: Long,

    var url: String,

    var title: String?,

    var icon: String?,

    var home: Boolean,

    var ie: Boolean,

    var mod: Long?

) {

    fun toSite() = Site().apply {
        uuid = this@SyncSite.uuid
        url = this@SyncSite.url
        title = this@SyncSite.title
        // The sync icon field travels in the model's memo field, in both directions.
        memo = this@SyncSite.icon
        createAt = this@SyncSite.crt
        updatedAt = this@SyncSite.upd
        archived = this@SyncSite.ie
        // Every site rebuilt from a record comes back pinned and synced, whatever its local state
        // was.
        pinned = true
        synced = true
        // type code 1 marks a home site, 2 any other
        bookmark = (
            if(this@SyncSite.home)
                1
            else 2
        )
    }

    companion object {
        fun fromSite(site: Site): SyncSite {
            return SyncSite (
                uuid = site.uuid,
                crt = site.createAt,
                upd = site.updatedAt,
                url = site.url,
                title = site.title,
                icon = site.memo,
                home = site.bookmark == 1,
                ie = site.archived,
                mod = null
            )
        }
    }
}
