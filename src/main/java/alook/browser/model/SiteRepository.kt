package alook.browser.model

import alook.browser.AppGlobals
import alook.browser.findItemByKey
import alook.browser.settings.SessionStore
import io.realm.RealmResults
import io.realm.Sort

@Suppress("MemberVisibilityCanBePrivate")
object SiteRepository {

    // 2000-01-01 00:00 (UTC+8) in epoch milliseconds; subtracted from a site's latest visit time
    private const val VISIT_TIME_OFFSET = 946656000000L

    fun findOrCreateSite(url: String?, title: String?, memo: String?): Site? {
        // A null or empty URL yields no site.
        if (url == null || url.isEmpty()) return null
        var site = findItemByKey(url)
        AppGlobals.defaultRealm.d()
        if (site != null) {
            // A non-empty title replaces the stored one only on sites that are not pinned. A
            // non-empty memo replaces the stored memo only when the site is not archived. Empty
            // values never overwrite.
            if (!site.checkPinned() && !title.isNullOrEmpty()) {
                site.updateTitle(title)
                if (site.hasBookmark()) site.markSynced()
            }
            if (!site.checkArchived() && !memo.isNullOrEmpty()) {
                site.updateMemo(memo)
            }
            site.updateLastOpenedAt(System.currentTimeMillis())
        } else {
            site = AppGlobals.defaultRealm.Z2(Site(url, title, memo))
        }
        AppGlobals.defaultRealm.F()
        return site
    }

    fun setSiteBookmark(bookmark: Int, site: Site, offset: Int) {
        // record runs before the write block, while the site still holds its previous values.
        SiteChange.record(site)
        AppGlobals.defaultRealm.U3 {
            site.updateBookmarkType(bookmark)
            // The offset spreads createdAt for sites added together. Offsets 0, 1, 2 within one
            // millisecond keep their order in the lists sorted by createAt.
            site.updateCreatedAt(System.currentTimeMillis() + offset)
            site.updatePinned(true)
            site.updateDeleted(false)
            site.markSynced()
        }
    }

    fun addToFavorites(site: Site, offset: Int = 0) {
        // Type 2 is what getBookmarksByCreation queries. Type 1, used by addToPinned, is what
        // getPinnedSites queries.
        setSiteBookmark(2, site, offset)
    }

    fun addToPinned(site: Site, offset: Int = 0) {
        setSiteBookmark(1, site, offset)
    }


    fun removeBookmark(site: Site) {
        SiteChange.record(site)
        AppGlobals.defaultRealm.U3 {
            site.updateBookmarkType(0)
            // Without a user id, the site is only unbookmarked and not marked deleted.
            if (SessionStore.hasUserId()) site.markDeleted()
        }
    }

    fun deleteSiteIfSynced(site: Site) {
        if (!site.c1() || !site.a1()) return
        SiteChange.record(site)
        AppGlobals.defaultRealm.U3 {
            // Bookmarked sites are only marked deleted while a user id exists. Otherwise Y0 is
            // called.
            if (!site.hasBookmark() || !SessionStore.hasUserId()) site.Y0() else site.markDeleted()
        }
    }

    fun resetLatestVisit(site: Site) {
        if (site.hasBookmark()) {
            // The guard keeps the result positive and leaves values at or below the offset
            // untouched. For example 946656005000 becomes 5000.
            if (site.getLastOpenedTime() > VISIT_TIME_OFFSET) {
                AppGlobals.defaultRealm.U3 {
                    site.updateLastOpenedAt(site.getLastOpenedTime() - VISIT_TIME_OFFSET)
                }
            }
        } else {
            deleteSiteIfSynced(site)
        }
    }

    fun purgeOldVisits(latestVisitBefore: Long) {
        AppGlobals.defaultRealm.U3 {
            val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
            realmResults.w("latestVisit", latestVisitBefore)
            realmResults.k("bookmark", 0)
            realmResults.findAll()
                    .b()

            // Shifts matching items by the same rule as resetLatestVisit, inside the same write
            // block as the first query.
            run {
                val bookmarkedResults = AppGlobals.defaultRealm.where(Site::class.java)
                bookmarkedResults.w("latestVisit", latestVisitBefore)
                bookmarkedResults.B("bookmark", 0)
                val items = bookmarkedResults.findAll()
                for (item in items) {
                    if (item.getLastOpenedTime() <= VISIT_TIME_OFFSET) continue
                    item.updateLastOpenedAt(item.getLastOpenedTime() - VISIT_TIME_OFFSET)
                }
            }
        }
    }

    fun getUnsyncedSites(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.B("bookmark", 0)
        realmResults.j("synced", false)
        realmResults.j("deleted", false)
        return realmResults.findAll()
    }

    fun getDeletedUnsyncedSites(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.j("synced", false)
        realmResults.j("deleted", true)
        return realmResults.findAll()
    }

    fun getBookmarksByCreation(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.k("bookmark", 2)
        realmResults.j("deleted", false)
        // Realm sorts ascending by default, so the oldest creation comes first.
        realmResults.sort("createAt")
        return realmResults.findAll()
    }

    fun getUnuploadedSites(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.m("uuid", "-1")
        return realmResults.findAll()
    }

    fun getRecentSites(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.w("latestVisit", VISIT_TIME_OFFSET)
        realmResults.sort("latestVisit", Sort.DESCENDING)
        return realmResults.findAll()
    }

    fun getPinnedSites(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.k("bookmark", 1)
        realmResults.j("deleted", false)
        realmResults.sort("createAt")
        return realmResults.findAll()
    }

    fun getSitesByLatestVisit(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.sort("latestVisit", Sort.DESCENDING)
        return realmResults.findAll()
    }

}
