/*
 * Runs two-way bookmark sync with a remote server. startSync takes a snapshot of the unsynced and
 * deleted local sites and folders and starts a new SyncThread with them, while syncSites and
 * syncFolders do the network and Realm work. Each of those methods first pulls pages of remote
 * changes newer than a stored timestamp until a page has fewer than 60 items, merges them into
 * Realm, and then pushes local deletions and changes in batches of 60. Every request goes through
 * postMessage, which returns a (body, exception) pair; a failure is wrapped in a callback, handed
 * to AppGlobals.withAppContext, and ends the method with false. Timestamps live in the default
 * shared preferences, and the last activity is held weakly for the HUD and the result alerts.
 */
package alook.browser.sync

import alook.browser.UiUtils.getAppString
import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.dismissHud
import alook.browser.encrypt
import alook.browser.model.BookmarkFolder
import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.parseJsonArray
import alook.browser.settings.getUserId
import alook.browser.settings.getUserToken
import alook.browser.widget.alert
import alook.browser.widget.alertWithTitle
import alook.browser.UiUtils
import android.app.Activity
import com.google.gson.Gson
import io.realm.Realm
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.lang.ref.WeakReference

object SyncManager {

    // A setting: tests point it at a local stand-in server.
    var baseUrl = "https://api.sync-service.example/"
    /**
     * The activity used for the HUD and the alerts. Every use goes through get() and does nothing
     * once the activity is gone. Only startSync sets it, and a null argument there leaves the old
     * one in place.
     */
    internal var activityRef: WeakReference<Activity>? = null
        private set

    /**
     * The thread of the current run. Each startSync replaces it, stopSyncThread clears it, and
     * isSyncing reads whether it is alive.
     */
    private var syncThread: Thread? = null

    /**
     * Serves as both the push batch size and the pull page size; a pulled page with fewer items
     * than this ends the pull.
     */
    private val maxSizePerRequest = 60

    fun startSync(context: Activity?) {
        context?.let {
            activityRef = WeakReference<Activity>(it)
        }

        // Any running sync is interrupted first, so only one SyncThread is referenced here;
        // interrupt only asks the old thread to stop.
        stopSyncThread()

        // These lists are built on the calling thread before the worker starts, so changes made
        // after this point wait for the next startSync.
        val sitesToSync = SiteRepository.getUnsyncedSites().map { SyncSite.fromSite(it) }
        val sitesToDelete = SiteRepository.getDeletedUnsyncedSites().map {
            it.uuid
        }
        val foldersToSync = BookmarkFolder.getUnsyncedFolders().map {
            SyncBookmarkFolder.fromBookmarkFolder(it)
        }
        val foldersToDelete = BookmarkFolder.getDeletedUnsyncedFolders().map {
            it.uuid
        }

        syncThread = SyncThread(sitesToSync, sitesToDelete, foldersToSync, foldersToDelete)
        syncThread?.start()
    }

    fun resetSyncState() {
        // Removing the stored timestamps makes the next pull ask for changes since time 0, because
        // the getters default to 0; it also forgets the last success date.
        AppGlobals.defaultPrefs.edit().remove("lastSuccessDate").apply()
        AppGlobals.defaultPrefs.edit().remove("lastSiteModifiedDate").apply()
        AppGlobals.defaultPrefs.edit().remove("lastFolderModifiedDate").apply()

        stopSyncThread()
    }

    fun stopSyncThread() {
        // interrupt only sets the thread's interrupt flag. The field is cleared right away, so
        // isSyncing reports false even while the old thread is still finishing. Exceptions from
        // interrupt are ignored.
        try {
            syncThread?.interrupt()
            syncThread = null
        } catch (e: Exception) {}
    }

    /**
     * Pull changes from cloud to local &
     * push changes from local to cloud
     * @return successful or not
    */
    fun syncSites(sitesNeedToSync: List<SyncSite>, sitesToDelete: List<String>): Boolean {
        // Set when the pull writes a homepage bookmark from the server, and checked only after the
        // whole run succeeds.
        var hasHomepageBookmark = false
        // The loop keeps pulling while this is false; once it turns true, the push branch runs a
        // single time and breaks out of the loop.
        var pullComplete = false
        do {
            if (pullComplete) {
                //push changes includes insertions, updates, deletion
                if (sitesToDelete.isNotEmpty()) {
                    // All deletions go in one request. Only a body of exactly "ok" counts as
                    // success, and local Site rows are removed only after that.
                    val params = buildRequestParams("pushDeleteSites").apply {
                        put("uuids", sitesToDelete)
                    }
                    val response = postMessage(params)
                    if (response.first != "ok") {
                        AppGlobals.withAppContext(SyncCompletionNotifier(response))
                        return false
                    } else {
                        // Each matching Site is deleted in its own transaction, and uuids with no
                        // local row are skipped.
                        Realm.getDefaultInstance().let { realm ->
                            for (siteUuid in sitesToDelete) {
                                realm.where(Site::class.java).equalTo("uuid", siteUuid).findFirst()?.let {
                                    realm.executeTransaction { insideRealm ->
                                        it.deleteFromRealm()
                                    }
                                }
                            }
                            realm.close()
                        }
                    }
                }

                if (sitesNeedToSync.isNotEmpty()) {
                    // Worked example: 130 sites give 130 / 60 = 2, so i runs over 0..2 and the
                    // batches hold indexes 0-59, 60-119 and 120-129; the idx check keeps the last
                    // batch from running past the list.
                    val changeSitesCount = sitesNeedToSync.size / maxSizePerRequest
                    for (i in 0..changeSitesCount) {
                        val subSites = ArrayList<SyncSite>().apply {
                            ((i * maxSizePerRequest) until ((i + 1) * maxSizePerRequest)).forEach { idx ->
                                if (idx < sitesNeedToSync.size) {
                                    add(sitesNeedToSync[idx])
                                }
                            }
                        }

                        val params = buildRequestParams("pushChangeSites").apply {
                            put("sites", subSites)
                        }
                        val response = postMessage(params)
                        // The server answers with the uuids it accepted. A null body, or a null
                        // from parseJsonArray, ends the sync with false.
                        val changeSiteIds = response.first?.let { it.parseJsonArray() }
                        if (changeSiteIds == null) {
                            AppGlobals.withAppContext(SyncResultNotifier(response))
                            return false
                        }

                        // Only uuids the server returned are marked synced, so any site it left
                        // out stays unsynced for a later run.
                        if (changeSiteIds.length() > 0) {
                            Realm.getDefaultInstance().let { realm ->
                                val size = changeSiteIds.length()
                                if (size > 0) {
                                    for (index in 0 until size) {
                                        val uuid = changeSiteIds.getString(index)
                                        realm.where(Site::class.java).equalTo("uuid", uuid).findFirst()?.let {
                                            realm.executeTransaction { insideRealm ->
                                                it.synced = true
                                            }
                                        }
                                    }
                                }
                                realm.close()
                            }
                        }
                        if (i == changeSitesCount) {
                            break
                        }
                    }
                }

                // The push runs once per call; then the loop ends and control reaches the success
                // path below.
                break
            } else {
                //pull changes
                val params = buildRequestParams("fetchChangeSites").apply {
                    // Asks for site changes after the stored time, which is 0 when nothing has
                    // been stored.
                    put("time", getLastSiteModified())
                }
                val response = postMessage(params)
                val serializationException = response.second
                // response.second is the exception postMessage caught, so this branch covers
                // network failures.
                if (serializationException != null) {
                    AppGlobals.withAppContext(SyncFailureNotifier(response))
                    return false
                }
                try {
                    // response.first!! throws when the body is null, and the catch below turns
                    // that into a failure, just as it does for malformed JSON.
                    val fetchedSites = Gson().fromJson(response.first!!, Array<SyncSite>::class.java).sortedWith(SyncSiteModComparator())
                    val syncSites = fetchedSites.map {
                        it.toSite()
                    }
                    if (syncSites.isNotEmpty()) {
                        val realm = Realm.getDefaultInstance()
                        try {
                        for (syncSite in syncSites) {
                            val uuid = syncSite.uuid

                            val existSite = realm.where(Site::class.java).equalTo("uuid", uuid).findFirst()
                            // Conflict rule for a live local bookmark. A newer local copy wins and
                            // is flagged unsynced, an equal timestamp only marks it synced, and an
                            // older one falls through and is overwritten. Example: local updatedAt
                            // 200 against remote 150 keeps the local site.
                            if (existSite != null && !existSite.deleted && existSite.hasBookmark()) {
                                if (existSite.updatedAt > syncSite.updatedAt) {
                                    realm.executeTransaction {
                                        existSite.synced = false
                                    }
                                    continue
                                } else if (existSite.updatedAt == syncSite.updatedAt) {
                                    realm.executeTransaction {
                                        existSite.synced = true
                                    }
                                    continue
                                }
                            }
                            if (!hasHomepageBookmark && syncSite.isHomepageBookmark()) {
                                hasHomepageBookmark = true
                            }
                            realm.executeTransaction {
                                // copyToRealmOrUpdate inserts the remote site, or replaces the
                                // stored object that has the same primary key.
                                it.copyToRealmOrUpdate(syncSite)
                            }
                        }
                        } finally {
                            // The Realm is closed even when a write throws; the exception still
                            // reaches the catch below.
                            realm.close()
                        }

                        // The stored timestamp only advances after every site in the page has been
                        // written, so a page that fails part-way is requested again next time;
                        // sites already written stay written.
                        setLastSiteModified(fetchedSites.last().mod!!)
                    }

                    // A full page of 60 means more may remain, so the loop fetches again from the
                    // new timestamp; for example, pages of 60 and then 25 take two pulls before
                    // the push. An empty page also ends the pull and leaves the timestamp
                    // unchanged.
                    pullComplete = fetchedSites.size < maxSizePerRequest
                } catch (ex: Exception) {
                    AppGlobals.withAppContext(SyncProgressNotifier(response))
                    return false
                }
            }
        } while (true)

        // OnUiSyncStarter is handed over only when both the pull and the push succeeded.
        if (hasHomepageBookmark) {
            AppGlobals.withAppContext(OnUiSyncStarter)
        }
        return true
    }

    fun syncFolders(foldersToSync: List<SyncBookmarkFolder>, foldersToDelete: List<String>): Boolean {
        // Runs the same pull-then-push loop as syncSites, here for BookmarkFolder rows, with its
        // own timestamp key and its own error callbacks.
        var pullComplete = false
        do {
            if (pullComplete) {
                //push changes folders
                if (foldersToDelete.isNotEmpty()) {
                    val params = buildRequestParams("pushDeleteFolders").apply {
                        put("uuids", foldersToDelete)
                    }
                    val response = postMessage(params)
                    if (response.first != "ok") {
                        AppGlobals.withAppContext(SyncErrorReporter(response))
                        return false
                    } else {
                        Realm.getDefaultInstance().let { realm ->
                            for (folderUuid in foldersToDelete) {
                                realm.where(BookmarkFolder::class.java).equalTo("uuid", folderUuid).findFirst()?.let {
                                    realm.executeTransaction { insideRealm ->
                                        it.deleteFromRealm()
                                    }
                                }
                            }
                            realm.close()
                        }
                    }
                }

                if (foldersToSync.isNotEmpty()) {
                    // Batches are split as in syncSites: for example, 61 folders give i over 0..1,
                    // with batches of 60 and 1.
                    val changeFoldersCount = foldersToSync.size / maxSizePerRequest
                    for (i in 0..changeFoldersCount) {
                        val subFolders = ArrayList<SyncBookmarkFolder>().apply {
                            ((i * maxSizePerRequest) until ((i + 1) * maxSizePerRequest)).forEach { idx ->
                                if (idx < foldersToSync.size) {
                                    add(foldersToSync[idx])
                                }
                            }
                        }

                        val params = buildRequestParams("pushChangeFolders").apply {
                            put("folders", subFolders)
                        }
                        val response = postMessage(params)
                        val changeFolderIds = response.first?.let { it.parseJsonArray() }
                        if (changeFolderIds == null) {
                            AppGlobals.withAppContext(SyncErrorReporterCopy(response))
                            return false
                        }

                        if (changeFolderIds.length() > 0) {
                            Realm.getDefaultInstance().let { realm ->
                                val size = changeFolderIds.length()
                                if (size > 0) {
                                    for (index in 0 until size) {
                                        val uuid = changeFolderIds.getString(index)
                                        realm.where(BookmarkFolder::class.java).equalTo("uuid", uuid).findFirst()?.let {
                                            realm.executeTransaction { insideRealm ->
                                                it.synced = true
                                            }
                                        }
                                    }
                                }
                                realm.close()
                            }
                        }
                        if (i == changeFoldersCount) {
                            break
                        }
                    }
                }

                break
            } else {
                // fetch folders
                val params = buildRequestParams("fetchChangeFolders").apply {
                    put("time", getLastFolderModified())
                }
                val response = postMessage(params)
                if (response.second != null) {
                    // A network exception from postMessage ends the folder sync before any
                    // parsing.
                    AppGlobals.withAppContext(SyncErrorUiAction(response))
                    return false
                }
                try {
                    val fetchedFolders = Gson().fromJson(response.first!!, Array<SyncBookmarkFolder>::class.java).sortedWith(FolderModifiedComparator())
                    val syncFolders = fetchedFolders.map {
                        it.toBookmarkFolder()
                    }
                    if (syncFolders.isNotEmpty()) {
                        Realm.getDefaultInstance().let { realm ->
                            try {
                            for (folder in syncFolders) {
                                val uuid = folder.uuid
                                val existFolder = realm.where(BookmarkFolder::class.java).equalTo("uuid", uuid).findFirst()
                                // Only folders with unsynced local edits are compared by updateAt;
                                // a synced local folder, or a missing one, is always replaced by
                                // the server copy. Example: an unsynced local folder with updateAt
                                // 300 against a remote 300 is just marked synced.
                                if (existFolder != null && !existFolder.synced) {
                                    if (existFolder.updateAt > folder.updateAt) {
                                        realm.executeTransaction { insideRealm ->
                                            existFolder.synced = false
                                        }
                                        continue
                                    } else if (existFolder.updateAt == folder.updateAt) {
                                        realm.executeTransaction { insideRealm ->
                                            existFolder.synced = true
                                        }
                                        continue
                                    }
                                }
                                realm.executeTransaction { insideRealm ->
                                    insideRealm.copyToRealmOrUpdate(folder)
                                }
                            }
                            } finally {
                                realm.close()
                            }

                            // This is stored after the Realm is closed, and only when the page had
                            // folders. FolderModifiedComparator sorted the page by ascending mod,
                            // so last() holds the largest mod.
                            setLastFolderModified(fetchedFolders.last().mod!!)
                        }
                    }

                    pullComplete = fetchedFolders.size < maxSizePerRequest
                } catch (ex: Exception) {
                    // Covers a null body, malformed JSON and Realm write failures.
                    AppGlobals.withAppContext(SyncErrorFallbackUiAction(response))
                    return false
                }
            }
        } while (true)

        return true
    }

    fun postSyncUiUpdate() {
        AppGlobals.withAppContext(SyncDialogAction)
    }

    internal fun showSyncSuccess() {
        // The HUD is dismissed before the alert is shown; both calls do nothing once the weak
        // activity reference is empty.
        activityRef?.get()?.dismissHud()
        activityRef?.get()?.alert(R.string.sync_success, init = SyncAlertBuilder)
    }

    internal fun showSyncError(result: Pair<String?, Exception?>) {
        activityRef?.get()?.dismissHud()

        // Error codes returned by the sync server
        val errorMessages = mapOf(
            "-1" to R.string.json_parse_error,
            "-2" to R.string.user_verify_error,
            "-3" to R.string.db_error,
            "-4" to R.string.db_error,
            "-5" to R.string.too_much_error,
            "-6" to R.string.db_error,
            "-7" to R.string.db_error,
            "-8" to R.string.db_error,
            "-9" to R.string.too_much_error,
            "-10" to R.string.db_error
        )
        // Message priority: the exception's localizedMessage comes first. Otherwise a known server
        // code becomes its text plus the code, so "-5" gives the too_much_error text followed by
        // ": -5". An unknown, non-empty body is shown as it is.
        var message: String? = null
        if (result.second != null) {
            message = result.second?.localizedMessage
        } else if (result.first != null) {
            val messageRes = errorMessages[result.first!!]
            if (messageRes != null) {
                message = getAppString(messageRes)
            }
            if (!message.isNullOrEmpty()) {
                message = message + ": " + result.first
            } else if (!result.first.isNullOrEmpty()) {
                message = result.first
            }
        }

        // The unknown_error text is used when no message was found, for example for an empty body
        // or an exception without a localizedMessage.
        activityRef?.get()?.alertWithTitle(
            message ?: getAppString(R.string.unknown_error),
            getAppString(R.string.sync_failed),
            SyncErrorDialog
        )
    }

    /**
     * Every request carries these three keys, and callers add their own payload keys to the
     * returned mutable map.
     */
    fun buildRequestParams(action: String) = hashMapOf<String, Any>("action" to action, "user" to getUserId(), "token" to getUserToken())

    private fun postMessage(data: Map<String, Any>): Pair<String?, Exception?> {
        var result: String? = null
        var exception: Exception? = null

        // A new client is created for each call. The whole params map is sent as JSON, passed
        // through encrypt, in a single form field named msg.
        val httpClient = OkHttpClient()
        val postForm = FormBody.Builder().add("msg", Gson().toJson(data).encrypt()).build()
        val request = Request.Builder().url(baseUrl).post(postForm).build()
        try {
            // execute blocks the calling thread and does not throw for HTTP error statuses, so an
            // error page still comes back as the body; only failures that throw end up in
            // exception.
            val response = httpClient.newCall(request).execute()
            result = response.body()?.string()
        } catch (e: Exception) {
            exception = e
        }

        // Usually only one side is set: the body on success, the exception on failure. A response
        // without a body gives (null, null).
        return kotlin.Pair(result, exception)
    }

    /**
     * Returns 0 when the key is missing, and the pull sends that as its starting time.
     */
    private fun getLastSiteModified() = AppGlobals.defaultPrefs.getLong("lastSiteModifiedDate", 0)

    private fun getLastFolderModified() = AppGlobals.defaultPrefs.getLong("lastFolderModifiedDate", 0)

    /**
     * apply makes the new value visible in memory at once and writes it to disk in the background.
     */
    private fun setLastSiteModified(timestamp: Long) {
        AppGlobals.defaultPrefs.edit().putLong("lastSiteModifiedDate", timestamp).apply()
    }

    private fun setLastFolderModified(timestamp: Long) {
        AppGlobals.defaultPrefs.edit().putLong("lastFolderModifiedDate", timestamp).apply()
    }

    /**
     * Defaults to 0 when it was never set; resetSyncState removes it.
     */
    fun getLastSuccessDate() = AppGlobals.defaultPrefs.getLong("lastSuccessDate", 0)

    fun setLastSuccessDate(timestamp: Long) {
        AppGlobals.defaultPrefs.edit().putLong("lastSuccessDate", timestamp).apply()
    }

    fun isSyncing(): Boolean {
        // True only while the current thread is running; false when no thread was started or after
        // stopSyncThread cleared it.
        return syncThread?.isAlive ?: false
    }

}
