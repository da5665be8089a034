/*
 * Hosts the download screens in one activity: a top toolbar with a title and a segmented control
 * over four pages, a bottom toolbar of action buttons, and a container that shows one cached
 * fragment at a time. On creation it checks unfinished Realm download records against the system
 * DownloadManager and the built-in task manager, then picks a start page from the requested
 * download, a notification flag and the saved last page. Page changes go through showPage and
 * onSegmentSelected, which swap the fragment, reset the bar buttons, set the title and save the
 * page. A registered broadcast receiver handles finished system downloads by updating the Realm
 * record and refreshing the view. The new-download dialog builds a DownloadRequest from a URL, a
 * filename and the chosen downloader.
 */
package alook.browser.files

import alook.browser.AppGlobals
import alook.browser.BaseActivity
import alook.browser.DarkModeManager
import alook.browser.UiUtils.halfCommonMargin
import alook.browser.DownloadFlags
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.cookieManager
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.UiUtils.postToMainThread
import alook.browser.getClipboardText
import alook.browser.markDownloadCompleted
import alook.browser.setBorderlessBackground
import alook.browser.setHidden
import alook.browser.setStrokeLight
import alook.browser.setStrokeMedium
import alook.browser.setTextSizeSp
import alook.browser.R
import alook.browser.formatSize
import alook.browser.formatSizeOneDecimal
import alook.browser.getUrlFileExtension
import alook.browser.download.DownloadTaskManager
import alook.browser.model.DownloadModel
import alook.browser.tab.DownloadRequest
import alook.browser.tab.TabManager
import alook.browser.utils.ThemeColors
import alook.browser.utils.KeyboardUtils
import alook.browser.widget.DownloaderSelectCellView
import alook.browser.widget.SegmentedControlInterface
import alook.browser.widget.ToolbarLayout
import alook.browser.widget.UISegmentedControl

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.otto.Subscribe

import io.realm.Realm

import java.io.File
import java.net.URI
import java.util.ArrayList
import java.util.Random

import kotlin.math.abs

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.allCaps
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Acts as the segmented control's listener, so tapping a segment calls onSegmentSelected directly.
 */
class DownloadPagesActivity : BaseActivity(), SegmentedControlInterface {

    private lateinit var fragmentContainer: FrameLayout
    private lateinit var segmentedControl: UISegmentedControl
    private lateinit var titleView: TextView
    /**
     * The bar buttons are public so the page fragments can reach them; onSegmentSelected resets
     * their visibility whenever a page other than 1 is selected.
     */
    lateinit var rightAddButton: ImageButton
    lateinit var rightDeleteButton: ImageButton
    lateinit var leftEditBtn: TextView
    lateinit var selectAllDeselectAllBtn: TextView
    lateinit var spaceActionButton: TextView
    lateinit var doneBtn: TextView
    // The pages' names for the bar buttons.
    val spaceButton: TextView get() = spaceActionButton
    val leftEditButton: TextView get() = leftEditBtn
    val doneButton: TextView get() = doneBtn
    val selectAllButton: TextView get() = selectAllDeselectAllBtn

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    private lateinit var downloadReceiver: DownloadBroadcastReceiver
    /**
     * Set from the launching intent in onCreate and used once in onStart, which runs after
     * onCreate, so it overrides the page chosen by refreshDownloads and is then cleared.
     */
    private var pendingAction: String? = null

    /**
     * Each page fragment is created the first time its page is selected and reused on later
     * selections, so a page keeps its state across tab switches.
     */
    private var downloadingFragment: DownloadingFragment? = null
    private var downloadedFragment: DownloadedFragment? = null
    private var fileManagerFragment: FileManagerFragment? = null
    private var libraryFragment: LibraryFragment? = null
    /**
     * Nullable because the system service lookup uses a safe cast; every query through it goes
     * through ?. and leaves the cursor null if it is missing.
     */
    private var downloadManager: DownloadManager? = null

    /**
     * Read back through lastShowPage, which falls back to 2 when nothing has been saved.
     */
    private fun saveLastShowPage(page: Int) {
        AppGlobals.putIntPref("lastShowPage", page)
    }

    /**
     * Read back through lastDownloader, which is the value passed into every DownloadRequest the
     * dialog builds.
     */
    private fun saveNewLastDownloader(downloader: String) {
        AppGlobals.putStringPref("newLastDownloader", downloader)
    }

    private fun saveShowFreeSpace(show: Boolean) {
        AppGlobals.putBooleanPref("showFreeSpace", show)
    }

    /**
     * Makes up to two passes. The first marks records done that the system reports as successful,
     * and flags the Downloading page when a matching system task is pending or running. Only if
     * nothing was flagged does the second pass ask the built-in task manager. Then it chooses a
     * page: the page of downloadID's record if one exists, otherwise page 0 when something is
     * active, otherwise the notification or finished flag, otherwise the saved page.
     */
    private fun refreshDownloads(animated: Boolean, downloadID: Long) {
        // Sync the unfinished Realm downloads with the system DownloadManager, then pick the page to show
        var needLoadFromWebView = false
        val realm = AppGlobals.defaultRealm
        val realmQuery = realm.where(DownloadModel::class.java)
        realmQuery.equalTo("done", false)
        var realmResult = realmQuery.findAll()
        if (!realmResult.isEmpty()) {
            val androidDownloadQuery = DownloadManager.Query()
            // The status constants are bit flags, so OR-ing them matches rows in any of the three
            // states; failed and paused rows are left out of the loop.
            androidDownloadQuery.setFilterByStatus(DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_SUCCESSFUL)
            var cursor: Cursor? = null
            try {
                // A failed query is swallowed, and the loop below is then skipped because
                // cursor?.moveToFirst() is not true.
                cursor = downloadManager?.query(androidDownloadQuery)
            } catch (e: Exception) {
                // cursor stays null
            }
            try {
            if (cursor?.moveToFirst() == true) {
                while (true) {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
                    // Only system rows that belong to an unfinished Realm record count; rows
                    // started by other apps or for finished records are passed over.
                    val downloadModel = realmResult.find { it.systemTaskIdValue == id }
                    if (downloadModel != null) {
                        val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            // completed
                            val localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                            // A successful system row whose record is still undone is finished
                            // here, using the local URI the DownloadManager reports.
                            markDownloadCompleted(downloadModel, File(URI(localUri)))
                        } else {
                            // A pending or running system row means there is active work, which
                            // sends the screen to page 0 below.
                            needLoadFromWebView = true
                        }
                    }
                    if (!cursor.moveToNext()) {
                        break
                    }
                }
            }
            } finally {
                // The finally block closes the cursor even if a column lookup throws.
                cursor?.close()
            }
        }
        // Runs only when the system pass found nothing active. It re-queries so that records
        // finished in the first pass drop out of realmResult, which the page choice below also
        // reads.
        if (!needLoadFromWebView) {
            val realm = AppGlobals.defaultRealm
            val realmQuery = realm.where(DownloadModel::class.java)
            realmQuery.equalTo("done", false)
            realmResult = realmQuery.findAll()
            for (model in realmResult) {
                if (model.statusValue != 0) {
                    // Records whose statusValue is 0 are skipped; for the rest, a task-manager
                    // status of 1 counts as active work and ends the scan.
                    if (DownloadTaskManager.getStatus(model) == 1) {
                        needLoadFromWebView = true
                        break
                    }
                }
            }
        }

        // A real downloadID takes priority. With no matching record the fallback order is: active
        // work, then the notification or finished flag, then the saved page. For example, with
        // lastShowPage 1 and no done records the screen opens page 2. With lastShowPage 0 but no
        // unfinished records, none of the branches for 0, 1 or 3 match, so it also opens page 2.
        val targetDownloadModel = DownloadModel.findById(downloadID)
        if (targetDownloadModel == null) {
            if (needLoadFromWebView) {
                showPage(0)
            } else {
                when {
                    // animated is true when the activity was opened from a notification, or when
                    // the download-complete handler calls this, so those cases land on the
                    // Downloaded page.
                    animated || DownloadFlags.hasFinishedDownload() -> showPage(1)
                    lastShowPage == 0 && realmResult.isNotEmpty() -> showPage(0)
                    lastShowPage == 1 -> {
                        val realm = AppGlobals.defaultRealm
                        val realmQuery = realm.where(DownloadModel::class.java)
                        realmQuery.equalTo("done", true)
                        if (realmQuery.count() > 0) {
                            showPage(1)
                        } else {
                            showPage(2)
                        }
                    }
                    lastShowPage == 3 -> {
                        showPage(lastShowPage)
                    }
                    else -> {
                        showPage(2)
                    }
                }
            }
        } else {
            // Opens the page that matches the record's state: page 1 if it is done, page 0 if it
            // is still running.
            showPage(if (targetDownloadModel.done) 1 else 0)
        }
        // Cleared after every refresh, so a finished download forces page 1 only on the first
        // refresh after it.
        DownloadFlags.setHasFinishedDownload(false)
    }

    /**
     * onSegmentSelected does the fragment swap and button setup; setting currentPage afterwards
     * keeps the control in step. onDownloadComplete relies on that value changing at once.
     */
    private fun showPage(page: Int) {
        onSegmentSelected(page)
        segmentedControl.currentPage = page
    }

    /**
     * Does nothing if no record has that ID, so callers can pass stale IDs.
     */
    fun selectPageForDownload(downloadID: Long) {
        val downloadModel = DownloadModel.findById(downloadID) ?: return
        showPage(if (downloadModel.done) 1 else 0)
    }

    /**
     * Reads StatFs off the main thread and writes the label on the UI thread. For example, 1000
     * blocks of 4096 bytes with 250 available gives 4,096,000 total and 1,024,000 free. The label
     * then shows the free-space string, or 3,072,000 used over 4,096,000 total when showFreeSpace
     * is false.
     */
    private fun updateFreeSpace() {
        doAsync {
            val stat = StatFs(Environment.getExternalStorageDirectory().absolutePath)
            val totalSpace = stat.blockCountLong * stat.blockSizeLong
            val freeSpace = stat.availableBlocksLong * stat.blockSizeLong
            runOnUiThread {
                spaceActionButton.text = if (showFreeSpace) {
                    getString(R.string.free_space, freeSpace.formatSize())
                } else {
                    "${(totalSpace - freeSpace).formatSizeOneDecimal()}/${totalSpace.formatSizeOneDecimal()}"
                }
            }
        }
    }

    /**
     * The order matters. The layout must be built before refreshDownloads, because showPage
     * touches segmentedControl, fragmentContainer and the bar buttons, and those lateinit fields
     * are only assigned while the layout is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pan mode shifts the window instead of resizing it when the keyboard opens, so the
        // fixed-height toolbars keep their size.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        downloadReceiver = DownloadBroadcastReceiver()
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        val rootView = frameLayout {

            // The top toolbar is bottomBarHeight tall for the title row plus iosMiniTouchSize for
            // the segmented control pinned to its bottom edge.
            ankoView({ ToolbarLayout(it, false, false) }, 0) {
                id = R.id.file_pages_top_toolbar

                val titleBar = frameLayout {
                    titleView = ankoView({ TextView(it, null) }, 0) {
                        text = getString(R.string.downloading)
                        textColor = ThemeColors.textOnDark
                        textSize = 18f
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.CENTER
                        setStrokeMedium()
                    }.lparams(matchParent, wrapContent) {
                        gravity = Gravity.CENTER
                        // The 80dp side margins keep the centred title clear of the Done button at
                        // the end of the row.
                        setMargins(dip(80), 0, dip(80), 0)
                    }

                    val doneText: String? = AppGlobals.appContext.getString(R.string.done)
                    doneBtn = ankoView({ TextView(it, null) }, 0) {
                        if (doneText != null) {
                            text = doneText
                        }
                        gravity = Gravity.CENTER
                        setTextSizeSp(17.5f)
                        allCaps = true
                        setStrokeMedium()
                        setTextColor(ThemeColors.createButtonColors(ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled))
                        setPadding(dip(12), 0, dip(12), 0)
                        setBorderlessBackground()
                        // Done closes the whole screen, whichever page is showing.
                        setOnClickListener { finish() }
                    }.lparams(wrapContent, matchParent) {
                        gravity = Gravity.END
                        marginEnd = commonMargin
                    }
                }
                titleBar.layoutParams = FrameLayout.LayoutParams(matchParent, bottomBarHeight)

                val pageTitles = arrayListOf(getString(R.string.downloading),
                        getString(R.string.downloaded),
                        getString(R.string.files_manager),
                        getString(R.string.library))
                // pageTitles sets the segment order, and page indexes 0 to 3 elsewhere follow it:
                // Downloading, Downloaded, Files manager, Library.
                val control = ankoView({ UISegmentedControl(pageTitles, it) }, 0) {
                    segmentedControl = this
                    listener = this@DownloadPagesActivity
                }
                control.layoutParams = FrameLayout.LayoutParams(wrapContent, iosMiniTouchSize).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    bottomMargin = halfCommonMargin
                }

            }.lparams(matchParent, bottomBarHeight + iosMiniTouchSize)

            // Holds the action buttons. Add, delete and select-all share positions with other
            // buttons, so only one of each pair is meant to be visible at a time, controlled
            // through setHidden.
            ankoView({ ToolbarLayout(it, true, false) }, 0) {

                rightAddButton = ankoView({ ImageButton(it, null) }, 0) {
                    setImageResource(R.drawable.ic_action_add)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    imageTintList = ThemeColors.createButtonColors(ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled)
                    setBorderlessBackground()
                    // Passing null makes the dialog fall back to a URL from the clipboard.
                    setOnClickListener { showNewDownloadDialog(null) }
                }
                rightAddButton.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                    gravity = Gravity.END
                    marginEnd = commonMargin
                }

                rightDeleteButton = ankoView({ ImageButton(it, null) }, 0) {
                    setImageResource(R.drawable.ic_action_trash)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    imageTintList = ThemeColors.createButtonColors(ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled)
                    setBorderlessBackground()
                    // Starts hidden; onSegmentSelected hides it again whenever any page other than
                    // 1 is selected.
                    setHidden(true)
                }
                rightDeleteButton.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                    gravity = Gravity.END
                    marginEnd = commonMargin
                }

                val selectAllText: String? = AppGlobals.appContext.getString(R.string.select_all)
                selectAllDeselectAllBtn = ankoView({ TextView(it, null) }, 0) {
                    if (selectAllText != null) {
                        text = selectAllText
                    }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    allCaps = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    setHidden(true)
                }
                selectAllDeselectAllBtn.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                    gravity = Gravity.CENTER
                }

                spaceActionButton = ankoView({ TextView(it, null) }, 0) {
                    text = ""
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    allCaps = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    // Flips the saved preference and redraws the label, which reads showFreeSpace
                    // again, so each tap switches between the free view and the used/total view.
                    setOnClickListener {
                        saveShowFreeSpace(!showFreeSpace)
                        updateFreeSpace()
                    }
                }
                spaceActionButton.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                    marginStart = commonMargin
                }

                // Starts with empty text and is hidden for every page other than 1, so nothing in
                // this file makes it visible.
                leftEditBtn = ankoView({ TextView(it, null) }, 0) {
                    text = ""
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    allCaps = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                }
                leftEditBtn.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                    marginStart = commonMargin
                }

            }.lparams(matchParent, bottomBarHeight) {
                gravity = Gravity.BOTTOM
            }

            // The margins match the heights of the two toolbars, so the fragment area fills
            // exactly the space between them.
            fragmentContainer = frameLayout {
                id = R.id.file_pages_fragment_container
            }.lparams(matchParent, matchParent) {
                topMargin = bottomBarHeight + iosMiniTouchSize
                bottomMargin = bottomBarHeight
            }

        }
        this.rootView = rootView

        // Read before it is cleared on the line below, so only this launch treats itself as opened
        // from a notification.
        val fromNotification = DownloadFlags.isOpenedFromNotification()
        // A missing downloadId extra becomes 0L, which goes to DownloadModel.findById like any
        // other ID.
        refreshDownloads(fromNotification, intent?.extras?.getLong("downloadId", 0L) ?: 0L)

        pendingAction = intent?.extras?.getString("action")
        DownloadFlags.setOpenedFromNotification(false)

        // Register for download completion events
        AppGlobals.appEventBus.register(this)
    }

    /**
     * Undoes both registrations made in onCreate, so neither the receiver nor the event bus holds
     * this activity after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(downloadReceiver)
        AppGlobals.appEventBus.unregister(this)
    }

    /**
     * Called by the event bus and directly by the broadcast receiver, and acts only while page 0
     * is showing. The check is repeated because refreshDownloads may switch pages. For example,
     * with animated true and nothing still active, it moves to page 1, and the Downloading list is
     * then not reloaded.
     */
    @Subscribe
    fun onDownloadComplete(event: DownloadCompleteEvent) {
        if (segmentedControl.currentPage == 0) {
            refreshDownloads(true, 0L)
        }
        if (segmentedControl.currentPage == 0) {
            downloadingFragment?.reloadDownloads(true)
        }
        // Requests a redraw of the container after any page swap or reload above.
        fragmentContainer.invalidate()
    }

    /**
     * Refreshes the storage label on every start, since free space may have changed while the
     * activity was stopped.
     */
    override fun onStart() {
        super.onStart()
        updateFreeSpace()
        when {
            // Maps the intent's action extra to a page. Any other value, or none, keeps the page
            // chosen in onCreate.
            pendingAction == "downloaded" -> {
                showPage(1)
            }
            pendingAction == "filemanager" -> {
                showPage(2)
            }
            pendingAction == "library" -> {
                showPage(3)
            }
        }
        // Cleared so that later restarts of the same activity do not force the page again.
        pendingAction = null
    }

    /**
     * On the Downloaded page, back first leaves edit mode instead of closing the screen; every
     * other case goes to the default back handling.
     */
    override fun callSuperOnBackPressed() {
        val currentPage = segmentedControl.currentPage
        if (currentPage == 1 && downloadedFragment?.isEditMode == true) {
            downloadedFragment?.toggleEditMode()
            return
        }
        super.callSuperOnBackPressed()
    }

    /**
     * Any page number other than 0, 1 or 2 selects the Library page. Page 1 keeps the bar buttons
     * as they are, so only the other pages get the reset below.
     */
    override fun onSegmentSelected(page: Int) {
        if (page != 1) {
            // reset buttons
            doneBtn.setHidden(false)
            rightAddButton.setHidden(false)
            spaceActionButton.setHidden(false)
            rightDeleteButton.setHidden(true)
            leftEditBtn.setHidden(true)
            selectAllDeselectAllBtn.setHidden(true)
        }

        val fragment = when (page) {
            0 -> {
                if (downloadingFragment == null) {
                    downloadingFragment = DownloadingFragment()
                }
                downloadingFragment!!
            }
            1 -> {
                if (downloadedFragment == null) {
                    downloadedFragment = DownloadedFragment()
                }
                downloadedFragment!!
            }
            2 -> {
                if (fileManagerFragment == null) {
                    fileManagerFragment = FileManagerFragment()
                }
                fileManagerFragment!!
            }
            else -> {
                if (libraryFragment == null) {
                    libraryFragment = LibraryFragment()
                }
                libraryFragment!!
            }
        }
        // Saved on every selection, including the ones made by refreshDownloads, so lastShowPage
        // always reflects the last page shown.
        saveLastShowPage(page)

        // The first selection adds the fragment to the empty container; later selections replace
        // whatever is there.
        val ft = if (fragmentContainer.childCount > 0) {
            supportFragmentManager.beginTransaction().replace(R.id.file_pages_fragment_container, fragment)
        } else {
            supportFragmentManager.beginTransaction().add(R.id.file_pages_fragment_container, fragment)
        }
        ft.commit()

        // Hide and show the fragment again afterwards
        val tmpFragment = fragment
        // Posted to the main looper so the hide and show transactions are queued after the add or
        // replace committed above, not during it.
        postToMainThread {
            supportFragmentManager.beginTransaction().hide(tmpFragment).commit()
            supportFragmentManager.beginTransaction().show(tmpFragment).commit()
        }

        titleView.textResource = when (page) {
            0 -> {
                R.string.downloading
            }
            1 -> {
                R.string.downloaded
            }
            2 -> {
                R.string.files_manager
            }
            else -> {
                R.string.library
            }
        }
    }

    /**
     * Defaults to 2, the Files manager page, when no page has been saved.
     */
    private val lastShowPage: Int get() = AppGlobals.defaultPrefs.getInt("lastShowPage", 2)
    private val lastDownloader: String get() = AppGlobals.getStringPrefOr("newLastDownloader")
    /**
     * Defaults to false, so the label starts as used/total.
     */
    private val showFreeSpace: Boolean get() = AppGlobals.getBooleanPrefOr("showFreeSpace", false)

    /**
     * An inner class so it can reach downloadManager and onDownloadComplete. It handles only the
     * download-complete broadcast, and only for task IDs that match a Realm record.
     */
    inner class DownloadBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                // -1L is the fallback when the extra is missing; findDownloadByTaskId then decides
                // whether a record matches.
                val androidDownloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                // Broadcasts for downloads this app has no record of end here.
                val targetDownloadModel = DownloadModel.findDownloadByTaskId(androidDownloadID) ?: return
                val query = DownloadManager.Query()
                query.setFilterById(androidDownloadID)
                var cursor: Cursor? = null
                try {
                    cursor = downloadManager?.query(query)
                } catch (e: Exception) {
                    // cursor stays null
                }
                try {
                if (cursor?.moveToFirst() == true) {
                    val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                    // A non-successful row leaves the record unfinished, and the finally block
                    // still closes the cursor.
                    if (status != DownloadManager.STATUS_SUCCESSFUL) {
                        // failed
                        return
                    }
                }

                // A missing column ends the handler without updating anything.
                val localUri = try {
                    cursor?.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                } catch (e: Exception) {
                    return
                }
                // Realm objects can only be changed inside a transaction, so the update runs in
                // one.
                AppGlobals.defaultRealm.executeTransaction { realm ->
                    updateDownloadModel(targetDownloadModel, localUri, realm)
                }

                // Called directly rather than posted through the event bus, so the visible page
                // refreshes on the receiver's thread.
                onDownloadComplete(DownloadCompleteEvent())
                } finally {
                    cursor?.close()
                }
            }
        }

        // localPath is a URI string, as the DownloadManager reports it, so it is parsed with URI
        // before being turned into a File. The size and name are filled in only if that file
        // exists; otherwise only done and filePath change.
        private fun updateDownloadModel(downloadModel: DownloadModel, localPath: String?, realm: Realm) {
            downloadModel.done = true
            if (!localPath.isNullOrEmpty()) {
                downloadModel.filePath = localPath
                val file = File(URI(localPath))
                if (file.exists()) {
                    downloadModel.size = file.length()
                    val fileName = file.name
                    downloadModel.fileName = fileName
                }
            }
        }

    }

    fun showNewDownloadDialog(downloadModel: DownloadModel?) {
        var url = downloadModel?.url
        if (url == null) {
            url = getClipboardText()
        }
        if (url?.startsWith("http") != true) {
            url = null
        }

        val alert = DarkModeManager.createAlertDialog(this, false)
        alert.setTitle(R.string.new_download)

        lateinit var urlEditText: EditText
        lateinit var nameEditText: EditText

        val downloaderViews = ArrayList<DownloaderSelectCellView>()

        // Saves the chosen downloader and ticks only the cell whose downloaderName matches. The
        // built-in cell passes "" and the system cell passes "system".
        val updateSelectedBlock = { downloader: String ->
            saveNewLastDownloader(downloader)
            for (view in downloaderViews) {
                view.setChecked(view.downloaderName == downloader)
            }
        }

        val layout = AnkoContext.create(this).verticalLayout {
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
            urlEditText = editText {
                setText(url)
                textColor = ThemeColors.textOnDark
                hintTextColor = ThemeColors.tintColor
                setHint(R.string.url)
                // Puts the cursor at the end of any prefilled URL; an empty field gives position
                // 0.
                setSelection(url?.length ?: 0)
                maxHeight = dip(120)
            }.lparams(matchParent, wrapContent) {
                setMargins(commonMargin, commonMargin, commonMargin, commonMargin)
            }
            nameEditText = editText {
                setText(downloadModel?.fileName)
                textColor = ThemeColors.textOnDark
                hintTextColor = ThemeColors.tintColor
                setHint(R.string.filename_auto_match)
            }.lparams(matchParent, wrapContent) {
                setMargins(commonMargin, commonMargin, commonMargin, commonMargin)
            }
            ankoView({ DownloaderSelectCellView(it) }, 0) {
                downloaderViews.add(this)
                textTextView.text = getString(R.string.built_in_downloader)
                itemView.setOnClickListener { updateSelectedBlock("") }
            }.lparams(matchParent, bottomBarHeight)
            ankoView({ DownloaderSelectCellView(it) }, 0) {
                downloaderName = "system"
                downloaderViews.add(this)
                textTextView.text = getString(R.string.system_downloader)
                itemView.setOnClickListener { updateSelectedBlock("system") }
            }.lparams(matchParent, bottomBarHeight)
            // Runs after both cells are in downloaderViews, so the saved choice is ticked when the
            // dialog opens.
            updateSelectedBlock(lastDownloader)
        }
        alert.setView(layout)

        // Reads the fields when it runs, not when the dialog is built, so edits are picked up.
        // Headers come from the record if there is one; otherwise a cookie for the URL and the
        // current tab's user agent are used.
        val addDownloadBlock: () -> Unit = {
            var url = urlEditText.text?.toString()
            if (!url.isNullOrEmpty()) {
                val headers = downloadModel?.headerMap ?: mapOf(
                        "Cookie" to (cookieManager?.getCookie(url) ?: ""),
                        "User-Agent" to (TabManager.currentTab?.webView?.userAgentString ?: ""))

                var targetFilename: String = nameEditText.text?.toString() ?: ""
                if (downloadModel != null && !downloadModel.done) {
                    if (lastDownloader != "system") {
                        if (downloadModel.url == url) {
                            // url not changed, we must make it unique
                            val randomNum = abs(Random().nextInt())
                            url += "#$randomNum"
                            if (!targetFilename.isEmpty() && targetFilename == downloadModel.fileName) {
                                // also make the filename unique
                                targetFilename = if (targetFilename.getUrlFileExtension().isEmpty()) {
                                    // no extension, just append a random number
                                    "${targetFilename.substringBeforeLast('.')}$randomNum"
                                } else {
                                    "${targetFilename.substringBeforeLast('.')}$randomNum.${targetFilename.getUrlFileExtension()}"
                                }
                            }
                        }
                    }
                }
                // An empty name field, with no unique name made above, falls back to guessFileName
                // on the final URL, which may include the added fragment.
                if (targetFilename.isEmpty()) {
                    targetFilename = guessFileName(url, null, null)
                }
                // lastDownloader is read from preferences here, so it reflects the last cell the
                // user tapped.
                val downloadRequest = DownloadRequest(url, headers, null, null, 0L, targetFilename, lastDownloader)
                // Switches to the Downloading page only if the download started and that page is
                // not already showing.
                if (startDownload(downloadRequest) && segmentedControl.currentPage != 0) {
                    showPage(0)
                }
            }
        }

        alert.setPositiveButton(R.string.ok) { _, _ ->
            addDownloadBlock()
        }
        alert.setNegativeButton(R.string.cancel) { _, _ ->
        }
        val dialog = alert.create()
        // The key handlers are attached when the dialog is shown. Enter is consumed on both
        // key-down and key-up, but only key-down submits and dismisses, so one press adds one
        // download.
        dialog.setOnShowListener {
            listOf(nameEditText, urlEditText).forEach {
                it.setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        return@setOnKeyListener if (event.action == KeyEvent.ACTION_DOWN) {
                            addDownloadBlock()
                            dialog.dismiss()
                            true
                        } else {
                            true
                        }
                    }
                    return@setOnKeyListener false
                }
            }
            urlEditText.requestFocus()
            KeyboardUtils.showKeyboard(urlEditText)
        }
        // Asks for the keyboard to be visible when the dialog window opens; the focus request in
        // the show listener then puts it on the URL field.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

}
