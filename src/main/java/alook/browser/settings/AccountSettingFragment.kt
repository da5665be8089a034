/*
 * Builds the account settings screen and runs login, logout, account deletion and sync from it.
 * Tapping the account row while logged out sends a SendAuth request, and its random state is kept
 * in pendingAuthState. The WxAuthEvent that comes back on the event bus is checked against that
 * state, and its code is posted as bindUser; the user fields in the reply are stored before a sync
 * starts. postRequest carries both server calls made here and reports results on the UI thread.
 * Logout and deletion both end in clearLocalData and a rebuilt item list, and a SyncSiteRecord
 * event also rebuilds the list.
 */
package alook.browser.settings

import alook.browser.widget.alert
import alook.browser.AppGlobals
import alook.browser.UiUtils.getAppString
import alook.browser.R
import alook.browser.decrypt
import alook.browser.dismissHud
import alook.browser.encrypt
import alook.browser.historyandbookmark.BookmarkUtils
import alook.browser.homepage.HomePagesFragment
import alook.browser.isGoogleBuild
import alook.browser.model.BookmarkFolder
import alook.browser.model.Site
import alook.browser.parseJsonObject
import alook.browser.setting.ActionSettingItem
import alook.browser.setting.SettingsFragment
import alook.browser.showFailHud
import alook.browser.showFailHudRes
import alook.browser.showHudWithText
import alook.browser.showSuccessHud
import alook.browser.showTimedHudRes
import alook.browser.sync.SyncManager
import alook.browser.sync.SyncSiteRecord
import alook.browser.utils.RelativeTimeFormatter
import alook.browser.utils.getOptInt
import alook.browser.utils.getOptString
import alook.browser.widget.ItemSheetDialog
import alook.browser.wxapi.WXEntryActivity
import alook.browser.wxapi.WxAuthEvent
import android.os.Bundle
import com.google.gson.Gson
import com.squareup.otto.Subscribe
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.realm.kotlin.where
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.jetbrains.anko.runOnUiThread
import alook.browser.AppGlobals.defaultRealm

class AccountSettingFragment : SettingsFragment() {

    private var wxApi: IWXAPI? = null

    /**
     * Plaintext UUID of the auth request in flight. Its encrypted form goes out as the request
     * state, and it is cleared once a matching event arrives, so a repeated event with the same
     * state is ignored.
     */
    private var pendingAuthState: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshItems()
        // The API is created and registered here, then unregistered and set to null in onDestroy; later
        // calls use ?. so they do nothing after that.
        wxApi = WXAPIFactory.createWXAPI(activity, WXEntryActivity.APP_ID, true)
        wxApi?.registerApp(WXEntryActivity.APP_ID)
        // Paired with the unregister in onDestroy so the bus stops delivering auth and sync events once
        // the fragment is torn down.
        AppGlobals.appEventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppGlobals.appEventBus.unregister(this)
        wxApi?.unregisterApp()
        wxApi = null
    }

    @Subscribe
    fun onLoginEvent(event: WxAuthEvent) {
        // ignore events whose state cannot be decrypted or does not match the pending request
        val sentState = event.state.decrypt(true)
        val expectedState = pendingAuthState
        // For example, a state that decrypts to a different UUID, or any event that arrives when
        // no request is pending, returns here without touching the HUD.
        if (sentState.isEmpty() || expectedState == null || sentState != expectedState) return
        pendingAuthState = null
        activity?.showHudWithText()
        // The callback runs after the request finishes, so it holds the fragment weakly and drops
        // the reply if the fragment has been collected.
        val weakRef = WeakReference(this)
        postRequest("bindUser", hashMapOf(
            "code" to event.code,
            "google" to isGoogleBuild)) { json -> weakRef.get()?.saveUserInfo(json) }
    }

    private fun showAccountDialog() {
        ItemSheetDialog.createEmptyDialog(activity!!, null).apply {
            setTitle(getUserName())
            addItemRes(R.string.logout) { showResetDialog(true) }
            addItemRes(R.string.delete_account, itemFlag = true) { showResetDialog(false) }
        }.show()
    }

    /**
     * Puts action into the map, serialises the map with Gson, encrypts it and POSTs it to
     * SyncManager.baseUrl as the form field msg. OkHttp's enqueue calls back on a background
     * thread, so both outcomes move to the UI thread. success is invoked only for an HTTP 200
     * whose body parses to a JSON object, and the HUD is dismissed first only when the fragment
     * still has an activity.
     */
    fun postRequest(action: String, map: HashMap<String, Any>, success: (JSONObject) -> Unit) {
        val client = OkHttpClient()
        val gson = Gson()
        map["action"] = action
        val json = gson.toJson(map)
        val body = FormBody.Builder().run { add("msg", json.encrypt()); build() }
        val request = Request.Builder().run { url(SyncManager.baseUrl); post(body); build() }
        val weakRef = WeakReference(this)
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val code = response.code()
                val result = response.body()?.string()
                val json = result?.parseJsonObject()
                AppGlobals.appContext.runOnUiThread {
                    if (code == 200 && json != null) {
                        weakRef.get()?.activity?.let { it.dismissHud() }
                        success.invoke(json)
                    } else {
                        // A 200 whose body does not parse is shown as is. Anything else shows the
                        // network_error text plus the code, so a 503 ends in "(503)".
                        val msg = if (code == 200 && !result.isNullOrEmpty())
                            result
                        else
                            "${getAppString(R.string.network_error)} ($code)"
                        weakRef.get()?.activity?.let { it.showFailHud(msg) }
                    }
                }
            }

            // Transport failures end here and never reach success.
            override fun onFailure(call: Call, e: IOException) {
                AppGlobals.appContext.runOnUiThread {
                    weakRef.get()?.activity?.let { it.showFailHudRes(R.string.network_error) }
                }
            }
        })
    }

    /**
     * Needs a non-empty _id and uid from the bindUser reply, and stores nothing if either is
     * missing. name and img may be absent, and they are stored as empty strings.
     */
    private fun saveUserInfo(json: JSONObject) {
        val serverId = json.getOptString("_id")
        val token = json.getOptString("uid")
        val name = json.getOptString("name").orEmpty()
        val avatarUrl = json.getOptString("img").orEmpty()

        if (serverId.isNullOrEmpty() || token.isNullOrEmpty()) {
            activity?.let { it.showFailHudRes(R.string.unknown_error) }
            return
        }

        setUserId(serverId)
        setUserToken(token)
        setUserName(name)
        setUserAvatar(avatarUrl)

        // Sync starts only after the new credentials are stored.
        syncData()
    }

    /**
     * The state is a fresh random UUID, encrypted on the way out and kept in plaintext so
     * onLoginEvent can compare it.
     */
    private fun sendWechatAuth() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        val state = UUID.randomUUID().toString()
        pendingAuthState = state
        req.state = state.encrypt()
        wxApi?.sendReq(req)
    }

    /**
     * refreshAll after startSync rebuilds the list, so the sync row's label is read again from
     * SyncManager.isSyncing().
     */
    private fun syncData() {
        activity?.let { it.showHudWithText(R.string.syncing_) }
        SyncManager.startSync(activity)
        refreshAll()
    }

    /**
     * logout decides which flow both choices lead to. Each flow's argument says whether local
     * bookmarks are kept.
     */
    private fun showResetDialog(logout: Boolean) {
        ItemSheetDialog.createDialogFromRes(activity!!, titleRes = if (logout) R.string.logout else R.string.delete_account).apply {
            addItemRes(R.string.keep_bookmarks) {
                if (logout) logoutAndClearData(true) else deleteAccount(true)
            }
            addItemRes(R.string.reset_bookmarks, itemFlag = true) {
                if (logout) logoutAndClearData(false) else deleteAccount(false)
            }
            show()
        }
    }

    /**
     * Unlike logout, local data is cleared only after the server replies with ok equal to 1. Any
     * other reply shows unknown_error followed by the raw JSON, and the stored user stays as it
     * was.
     */
    private fun deleteAccount(keepBookmarks: Boolean) {
        activity?.showHudWithText()
        val params = SyncManager.buildRequestParams("deleteAccount")
        val weakRef = WeakReference(this)
        postRequest("deleteAccount", params) { json ->
            if (json.getOptInt("ok") == 1) {
                weakRef.get()?.onDeleteAccountSuccess(keepBookmarks)
            } else {
                weakRef.get()?.activity?.let {
                    it.showFailHud(getAppString(R.string.unknown_error) + (json.toString()))
                }
            }
        }
    }

    private fun onDeleteAccountSuccess(keepBookmarks: Boolean) {
        logoutAndClearData(keepBookmarks)
        activity?.let { it.showSuccessHud(R.string.delete_account_success) }
    }

    /**
     * Runs with no server call. The stored user fields are blanked before refreshAll, so the
     * rebuilt list reflects the logged-out state.
     */
    private fun logoutAndClearData(keepBookmarks: Boolean) {
        clearLocalData(keepBookmarks)
        setUserId("")
        setUserToken("")
        setUserName("")
        setUserAvatar("")
        SyncManager.resetSyncState()
        refreshAll()
    }

    /**
     * Four passes, each run inside its own transaction: sites flagged deleted false, sites flagged
     * deleted true, then folders the same way. keepBookmarks decides whether the non-deleted rows
     * are kept.
     */
    private fun clearLocalData(keepBookmarks: Boolean) {
        // Pass one marks live bookmarked sites unsynced. On a reset it also zeroes their bookmark
        // field, so the Site row stays but drops out of bookmark != 0 queries.
        var sites = defaultRealm.where<Site>()
            .notEqualTo("bookmark", 0)
            .equalTo("deleted", false)
            .findAll()
        AppGlobals.defaultRealm.executeTransaction { realm ->
            sites.forEach { site ->
                site.synced = false
                if (!keepBookmarks) {
                    site.bookmark = 0
                }
            }
        }

        // Pass two removes bookmarked sites already flagged deleted, whatever keepBookmarks is.
        sites = defaultRealm.where<Site>()
            .notEqualTo("bookmark", 0)
            .equalTo("deleted", true)
            .findAll()
        AppGlobals.defaultRealm.executeTransaction {
            sites.deleteAllFromRealm()
        }

        // Pass three marks kept folders unsynced; on a reset it deletes every live folder.
        var folders = defaultRealm.where<BookmarkFolder>()
            .equalTo("deleted", false)
            .findAll()
        AppGlobals.defaultRealm.executeTransaction { realm ->
            if (keepBookmarks) {
                folders.forEach { folder ->
                    folder.synced = false
                }
            } else {
                folders.deleteAllFromRealm()
            }
        }

        // Pass four always removes folders flagged deleted.
        folders = defaultRealm.where<BookmarkFolder>()
            .equalTo("deleted", true)
            .findAll()
        AppGlobals.defaultRealm.executeTransaction {
            folders.deleteAllFromRealm()
        }

        // Only a reset changes bookmarks, so only a reset flags the home page for refresh.
        if (!keepBookmarks) {
            HomePagesFragment.setPendingRefresh(true)
        }
    }

    /**
     * Rebuilds the list when the bus posts a SyncSiteRecord, so the sync row and the last-sync
     * footer show the new state.
     */
    @Subscribe
    fun onSyncFinish(e: SyncSiteRecord) {
        refreshAll()
    }

    /**
     * Rebuilds every item from current state but does not redraw; refreshAll follows it with
     * refreshAdapter.
     */
    private fun refreshItems() {
        clearItems()

        // With an empty user name the row reads as a login prompt. An empty avatar falls back to
        // the default drawable; otherwise the avatar URL string is passed as the icon.
        addItem(ActionSettingItem(
            title = if (getUserName().isEmpty()) getAppString(R.string.click_to_login) else getUserName(),
            detail = if (getUserName().isEmpty()) getAppString(R.string.wechat) else null,
            iconRes = if (getUserAvatar().isEmpty()) R.drawable.ic_avatar_default else getUserAvatar(),
            clickCallback = {
                if (getHasUserId()) {
                    showAccountDialog()
                } else {
                    if (isWeChatInstalled()) {
                        sendWechatAuth()
                    } else {
                        val activity = activity
                        if (activity != null) {
                            activity.alert(R.string.wechat_not_installed_hint, init = InstallPromptAlertAction(this))
                        }
                    }
                }
            }
        ))
        addHeader()

        addItem(ActionSettingItem(if (SyncManager.isSyncing()) R.string.syncing_ else R.string.sync_now, clickCallback = {
            if (SyncManager.isSyncing()) {
                activity?.let { it.showTimedHudRes(R.string.syncing_) }
            } else {
                syncData()
            }
        }).apply {
            visible = getHasUserId()
        })
        val lastSuccessDate = SyncManager.getLastSuccessDate()
        // The relative time is appended only when the last success date is positive; with 0 the
        // footer is just the label.
        val lastSyncText = getAppString(R.string.last_sync_) + if (lastSuccessDate > 0) RelativeTimeFormatter.getRelativeTime(lastSuccessDate) else ""
        addFooter(lastSyncText)
        addHeader()
        addItem(ActionSettingItem(R.string.import_bookmarks, clickCallback = {
            BookmarkUtils.importBookmarks(activity)
        }))
        addItem(ActionSettingItem(R.string.export_bookmkars, clickCallback = {
            val items = BookmarkUtils.listSiteAndFolders(null)
            BookmarkUtils.exportBookmarks(activity, items)
        }))
    }

    private fun refreshAll() {
        refreshItems()
        refreshAdapter()
    }

    companion object {
        fun newInstance(title: String): AccountSettingFragment {
            return AccountSettingFragment().apply {
                this.title = title
            }
        }
    }
}
