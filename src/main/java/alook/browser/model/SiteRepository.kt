/*
 * Groups the Realm reads and writes for Site rows: visit recording, bookmarking, deletion, and the
 * queries used for syncing and listing. The bookmark field holds 0 for none, 1 as set by
 * addToPinned, and 2 as set by addToFavorites. setSiteBookmark, removeBookmark and
 * deleteSiteIfSynced call SiteChange.record before opening their transaction, and the sync queries
 * read the synced and deleted flags. Visit times pushed down by VISIT_TIME_OFFSET drop out of
 * getRecentSites, which only returns times above that offset.
 */
package alook.browser.model

import alook.browser.AppGlobals
import alook.browser.findItemByKey
import alook.browser.settings.getHasUserId
import io.realm.RealmResults
import io.realm.Sort

@Suppress("MemberVisibilityCanBePrivate")
object SiteRepository {

    // 2000-01-01 00:00 (UTC+8) in epoch milliseconds; subtracted from a site's latest visit time
    private const val VISIT_TIME_OFFSET = 946656000000L

    /**
     * Returns null for a null or empty url. An existing site gets its latest visit updated, a new
     * title unless it is pinned, and a new memo unless it is archived. Otherwise a new Site is
     * copied into Realm.
     */
    fun findOrCreateSite(url: String?, title: String?, memo: String?): Site? {
        if (url == null || url.isEmpty()) return null
        var site = url.findItemByKey()
        AppGlobals.defaultRealm.beginTransaction()
        if (site != null) {
            if (!site.pinned && !title.isNullOrEmpty()) {
                site.title = title
                if (site.hasBookmark()) site.markSynced()
            }
            if (!site.archived && !memo.isNullOrEmpty()) {
                site.memo = memo
            }
            site.latestVisit = System.currentTimeMillis()
        } else {
            site = AppGlobals.defaultRealm.copyToRealm(Site(url, title, memo))
        }
        AppGlobals.defaultRealm.commitTransaction()
        return site
    }

    fun setSiteBookmark(bookmark: Int, site: Site, offset: Int) {
        SiteChange.record(site)
        AppGlobals.defaultRealm.executeTransaction {
            site.bookmark = bookmark
            // The offset lets a caller that adds several sites in a row give each one a distinct
            // createAt, which orders getPinnedSites and getBookmarksByCreation.
            site.createAt = System.currentTimeMillis() + offset
            site.pinned = true
            site.deleted = false
            site.markSynced()
        }
    }

    fun addToFavorites(site: Site, offset: Int = 0) {
        setSiteBookmark(2, site, offset)
    }

    fun addToPinned(site: Site, offset: Int = 0) {
        setSiteBookmark(1, site, offset)
    }


    fun removeBookmark(site: Site) {
        SiteChange.record(site)
        AppGlobals.defaultRealm.executeTransaction {
            site.bookmark = 0
            // Without a user id the row stays in Realm with bookmark 0 instead of being flagged
            // deleted.
            if (getHasUserId()) site.markDeleted()
        }
    }

    fun deleteSiteIfSynced(site: Site) {
        if (!site.isValid || !site.isManaged) return
        SiteChange.record(site)
        AppGlobals.defaultRealm.executeTransaction {
            // Bookmarked sites are only marked deleted while a user id exists. Otherwise the site is
            // deleted.
            if (!site.hasBookmark() || !getHasUserId()) site.deleteFromRealm() else site.markDeleted()
        }
    }

    fun resetLatestVisit(site: Site) {
        if (site.hasBookmark()) {
            // Subtracting the offset hides the site from getRecentSites while keeping the
            // bookmark, and this check stops a second call from pushing the value further down.
            // Example: latestVisit = offset + 5000 becomes 5000, which is no longer above the
            // offset.
            if (site.latestVisit > VISIT_TIME_OFFSET) {
                AppGlobals.defaultRealm.executeTransaction {
                    site.latestVisit = site.latestVisit - VISIT_TIME_OFFSET
                }
            }
        } else {
            deleteSiteIfSynced(site)
        }
    }

    fun purgeOldVisits(latestVisitBefore: Long) {
        // Inside one transaction, deletes unbookmarked sites whose latestVisit is greater than the
        // argument. It then shifts bookmarked sites in the same range below VISIT_TIME_OFFSET,
        // using the same rule as resetLatestVisit.
        AppGlobals.defaultRealm.executeTransaction {
            val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
            realmResults.greaterThan("latestVisit", latestVisitBefore)
            realmResults.equalTo("bookmark", 0)
            realmResults.findAll()
                    .deleteAllFromRealm()

            run {
                val bookmarkedResults = AppGlobals.defaultRealm.where(Site::class.java)
                bookmarkedResults.greaterThan("latestVisit", latestVisitBefore)
                bookmarkedResults.notEqualTo("bookmark", 0)
                val items = bookmarkedResults.findAll()
                for (item in items) {
                    if (item.latestVisit <= VISIT_TIME_OFFSET) continue
                    item.latestVisit = item.latestVisit - VISIT_TIME_OFFSET
                }
            }
        }
    }

    fun getUnsyncedSites(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.notEqualTo("bookmark", 0)
        realmResults.equalTo("synced", false)
        realmResults.equalTo("deleted", false)
        return realmResults.findAll()
    }

    fun getDeletedUnsyncedSites(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.equalTo("synced", false)
        realmResults.equalTo("deleted", true)
        return realmResults.findAll()
    }

    fun getBookmarksByCreation(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.equalTo("bookmark", 2)
        realmResults.equalTo("deleted", false)
        realmResults.sort("createAt")
        return realmResults.findAll()
    }

    fun getUnuploadedSites(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.equalTo("uuid", "-1")
        return realmResults.findAll()
    }

    fun getRecentSites(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.greaterThan("latestVisit", VISIT_TIME_OFFSET)
        realmResults.sort("latestVisit", Sort.DESCENDING)
        return realmResults.findAll()
    }

    fun getPinnedSites(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.equalTo("bookmark", 1)
        realmResults.equalTo("deleted", false)
        realmResults.sort("createAt")
        return realmResults.findAll()
    }

    fun getSitesByLatestVisit(): RealmResults<Site> {
        val realmResults = AppGlobals.defaultRealm.where(Site::class.java)
        realmResults.sort("latestVisit", Sort.DESCENDING)
        return realmResults.findAll()
    }

}
