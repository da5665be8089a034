/*
 * Creates, edits, lists and deletes SitePath records in the default Realm, one record per host.
 * The save methods first get a managed record through getOrCreateSitePath, which commits its own
 * transaction. Only then do they open a second transaction to edit it, since a managed object can
 * be changed only inside a write transaction. Commit errors in the create and save paths are
 * caught and dropped.
 */
package alook.browser.model

import alook.browser.AppGlobals
import io.realm.RealmResults
import io.realm.Sort
import io.realm.kotlin.where
import alook.browser.AppGlobals.defaultRealm

object SitePathRepository {
    fun getOrCreateSitePath(host: String): SitePath {
        // An existing record is returned as is; otherwise a new one is inserted, and callers
        // receive the managed copy from copyToRealmOrUpdate.
        return host.findSitePathByHost() ?: run {
            defaultRealm.beginTransaction()
            AppGlobals.defaultRealm.copyToRealmOrUpdate(SitePath(host)).apply {
                try {
                    defaultRealm.commitTransaction()
                } catch (e: Throwable) {
                }
            }
        }
    }

    fun getActiveSitePaths(): RealmResults<SitePath> {
        return defaultRealm.where<SitePath>()
            .equalTo("deleted", false)
            .sort("updatedAt", Sort.DESCENDING)
            .findAll()
    }

    // Builds a script array literal of the host's paths, or "null" when there are none
    fun formatElementHidingPaths(host: String): String {
        val path = host.findSitePathByHost()
        if (path == null || path.pathList.isEmpty()) {
            return "null"
        }

        return buildString {
            append("[")
            // Each path is wrapped in single quotes and followed by a comma, so paths x and y give
            // ['x','y',].
            path.pathList.forEach {
                append("'")
                append(it)
                append("'")
                append(",")
            }
            append("]")
        }
    }

    fun saveElementHidingPath(host: String, elementHidingPath: String) {
        getOrCreateSitePath(host).apply {
            defaultRealm.beginTransaction()
            // Adds the given path, then restores the record and clears its dirty flag.
            addPath(elementHidingPath)
            deleted = false
            resetSync()
            try {
                defaultRealm.commitTransaction()
            } catch (e: Throwable) {
            }
        }
    }

    fun saveSitePath(host: String, currentPath: String?, elementHidingPath: String) {
        getOrCreateSitePath(host).apply {
            defaultRealm.beginTransaction()
            // A null currentPath is stored as an empty string.
            this.currentPath = currentPath ?: ""
            addPath(elementHidingPath)
            deleted = false
            resetSync()
            try {
                defaultRealm.commitTransaction()
            } catch (e: Throwable) {
            }
        }
    }

    fun deleteSitePath(sitePath: SitePath) {
        // sitePath must be managed by the default Realm, and deleteFromRealm is allowed only
        // inside the write transaction opened here.
        defaultRealm.beginTransaction()
        sitePath.deleteFromRealm()
        defaultRealm.commitTransaction()
    }
}
