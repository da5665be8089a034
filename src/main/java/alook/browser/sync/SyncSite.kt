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
        updateUuid(this@SyncSite.uuid)
        updateUrl(this@SyncSite.url)
        updateTitle(this@SyncSite.title)
        updateMemo(this@SyncSite.icon)
        updateCreatedAt(this@SyncSite.crt)
        updateUpdatedAt(this@SyncSite.upd)
        updateArchived(this@SyncSite.ie)
        // Every site built from sync data is pinned and flagged dirty, whatever its stored state.
        updatePinned(true)
        setDirtyFlag(true)
        // type code 1 marks a home site, 2 any other
        updateBookmarkType (
            if(this@SyncSite.home)
                1
            else 2
        )
    }

    companion object {
        /**
         * Only type code 1 counts as home, so a code such as 3 returns as 2 through toSite.
         */
        fun fromSite(site: Site): SyncSite {
            return SyncSite (
                uuid = site.getUuidText(),
                crt = site.getCreatedAtTime(),
                upd = site.getUpdatedTime(),
                url = site.getUrlText(),
                title = site.getTitleText(),
                icon = site.getMemoText(),
                home = site.getBookmarkTypeCode() == 1,
                ie = site.checkArchived(),
                mod = null
            )
        }
    }
}
