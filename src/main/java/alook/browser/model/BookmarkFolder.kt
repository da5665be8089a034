/*
 * Stores a bookmark folder as a Realm record whose member sites are kept as one delimited string
 * of site uuids, decoded and re-encoded through siteIdList on every change. Adding or removing a
 * site copies the list, edits it and writes it back inside a transaction that also stamps updateAt
 * and clears synced, so the folder shows up in the unsynced queries. Deleting a folder first
 * passes each of its sites to SiteRepository.deleteSiteIfSynced, then either soft-deletes the
 * folder when a user id exists or removes the row outright.
 */
package alook.browser.model

import alook.browser.AppGlobals
import alook.browser.findItemByUuid
import alook.browser.settings.getHasUserId

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.PrimaryKey

import java.util.UUID
import alook.browser.AppGlobals.defaultRealm

open class BookmarkFolder : RealmObject() {

    @PrimaryKey
    var uuid: String = ""
    var createAt: Long = 0
    var updateAt: Long = 0
    /**
     * Soft-delete flag set by markDeleted instead of removing the row; getUnsyncedFolders and
     * getFoldersSortedByCreate exclude such folders.
     */
    var deleted: Boolean = false

    /**
     * False whenever the folder changed after the last sync; resetSync clears it on each edit.
     */
    var synced: Boolean = false
    var title: String = ""
    /**
     * Raw storage behind siteIdList, e.g. "a-|-b" for two sites; an empty string means no sites.
     */
    var siteIds: String = ""

    /**
     * Gives each new folder a random uuid and stamps both timestamps with the current time.
     */
    init {
        this.uuid = UUID.randomUUID().toString()
        this.createAt = System.currentTimeMillis()
        this.updateAt = System.currentTimeMillis()
        this.title = ""
        this.siteIds = ""
    }

    /**
     * Returns early when the site is already present, so duplicates never enter the list. The copy
     * is edited outside the transaction and assigned back inside it, because a managed object's
     * fields can only be written in a write transaction. With setTime, the site's createAt becomes
     * now plus difference milliseconds, e.g. difference = 3 puts it 3 ms after the current time.
     */
    fun addSite(site: Site, setTime: Boolean, difference: Int = 0) {
        // The cast holds because the siteIdList getter builds a new ArrayList on each read, so
        // this edit touches no stored data until assigned back.
        val idList = siteIdList as ArrayList<String>
        if (idList.contains(site.uuid)) {
            return
        }
        idList.add(site.uuid)
        val realm = defaultRealm
        realm.executeTransaction {
            siteIdList = idList
            if (setTime) {
                site.createAt = System.currentTimeMillis() + difference
            }
            resetSync()
        }
    }

    /**
     * Mirror of addSite: a no-op when the site is absent; otherwise the uuid is dropped and the
     * folder marked unsynced. setTime stamps the site's createAt with the current time, with no
     * offset.
     */
    fun removeSite(site: Site, setTime: Boolean) {
        val idList = siteIdList as ArrayList<String>
        if (!idList.contains(site.uuid)) {
            return
        }
        idList.remove(site.uuid)
        val realm = defaultRealm
        realm.executeTransaction {
            siteIdList = idList
            if (setTime) {
                site.createAt = System.currentTimeMillis()
            }
            resetSync()
        }
    }

    /**
     * Writes fields without opening a transaction, so a managed folder must already be in one, as
     * in clearFolderSites.
     */
    fun markDeleted() {
        this.deleted = true
        resetSync()
    }

    fun containsSite(site: Site): Boolean {
        val list = siteIdList
        return list.contains(site.uuid)
    }

    // site uuids joined by "-|-"
    var siteIdList: List<String>
        get() {
            val siteIdsString = siteIds
            // Splitting an empty string yields one empty entry, which the loop drops, so ""
            // decodes to an empty list and "a-|-b" to [a, b].
            val siteIds = siteIdsString.split("-|-")
            val list = ArrayList<String>()
            for (id in siteIds) {
                if (id.isNotEmpty()) {
                    list.add(id)
                }
            }
            return list
        }
        set(value) {
            // Joining an empty list gives "", which the getter reads back as no sites.
            siteIds = value.joinToString("-|-")
        }

    val sites: ArrayList<Site>
        get() {
            val idList = siteIdList
            val list = ArrayList<Site>()
            for (id in idList) {
                // Ids whose site can't be found are skipped, so the result may be shorter than
                // siteIdList.
                val site = id.findItemByUuid() ?: continue
                list.add(site)
            }
            // Only lists of two or more sites need ordering with ItemComparator.
            if (list.size > 1) {
                list.sortWith(ItemComparator())
            }
            return list
        }

    /**
     * Called inside write transactions by addSite, removeSite and markDeleted; bumping updateAt
     * records when the change happened.
     */
    fun resetSync() {
        this.updateAt = System.currentTimeMillis()
        this.synced = false
    }

    companion object {

        /**
         * Folders awaiting sync that are still live; deleted ones come from
         * getDeletedUnsyncedFolders instead.
         */
        fun getUnsyncedFolders(): RealmResults<BookmarkFolder> {
            val query = defaultRealm.where(BookmarkFolder::class.java)
            query.equalTo("synced", false)
            query.equalTo("deleted", false)
            return query.findAll()
        }

        fun getDeletedUnsyncedFolders(): RealmResults<BookmarkFolder> {
            val query = defaultRealm.where(BookmarkFolder::class.java)
            query.equalTo("synced", false)
            query.equalTo("deleted", true)
            return query.findAll()
        }

        fun getFoldersSortedByCreate(): RealmResults<BookmarkFolder> {
            val query = defaultRealm.where(BookmarkFolder::class.java)
            query.equalTo("deleted", false)
            query.sort("createAt")
            return query.findAll()
        }

        /**
         * Each removeSite call runs its own transaction; folders not holding the site return
         * early, and soft-deleted folders are never visited.
         */
        fun removeSiteFromAllFolders(site: Site) {
            val results = getFoldersSortedByCreate()
            for (folder in results) {
                folder.removeSite(site, false)
            }
        }

        /**
         * Unmanaged or invalidated folders are ignored. The sites are handled before the
         * transaction, while the folder's site list is still intact.
         */
        fun deleteFolder(folder: BookmarkFolder) {
            if (!folder.isValid) {
                return
            }
            if (!folder.isManaged) {
                return
            }
            val sites = folder.sites
            for (site in sites) {
                SiteRepository.deleteSiteIfSynced(site)
            }
            val realm = defaultRealm
            realm.executeTransaction {
                clearFolderSites(folder, it)
            }
        }

        /**
         * With a user id the folder stays as a soft-deleted, unsynced record with no sites, so
         * getDeletedUnsyncedFolders returns it; without one it is removed from Realm. Must run
         * inside a write transaction.
         */
        private fun clearFolderSites(folder: BookmarkFolder, realm: Realm) {
            if (getHasUserId()) {
                folder.siteIdList = emptyList()
                folder.markDeleted()
            } else {
                folder.deleteFromRealm()
            }
        }
    }
}
