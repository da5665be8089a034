/*
 * Builds a file browser screen: a toolbar with back, select-all, title, select and search
 * controls, a horizontal breadcrumb row of folders, and a container where folder listings stack as
 * FileListFragment2 instances. Opening a folder adds a fragment tagged with its absolute path and
 * appends a breadcrumb, while breadcrumb taps and back presses remove fragments and breadcrumbs
 * together so the two stay in step. Most actions go to the topmost listing returned by
 * fileFragment, which is looked up again on every access. The event bus registration made at the
 * end of onCreate is undone in onDestroy, and each FileUpdateEvent refreshes the visible listing.
 */
package alook.browser.files.activity

import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.AppGlobals
import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.beginAnimatedTransaction
import alook.browser.isVisible
import alook.browser.setBorderlessBackground
import alook.browser.setHidden
import alook.browser.setStrokeLight
import alook.browser.setStrokeMedium
import alook.browser.setTextSizeSp
import alook.browser.files.FileManagerUtils
import alook.browser.files.FileUpdateEvent
import alook.browser.files.adapter.FileTitleRecyclerViewAdapterDelegate
import alook.browser.files.adapter.TitlePathAdapter
import alook.browser.files.fragment.FileListFragment2
import alook.browser.files.fragment.FileViewFragmentDelegate
import alook.browser.files.fragment.isReverseOrder
import alook.browser.files.fragment.isShowHiddenFiles
import alook.browser.files.fragment.lastSortType
import alook.browser.tab.TabInfo
import alook.browser.utils.ThemeColors
import alook.browser.widget.ToolbarLayout
import alook.browser.UiUtils

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Subscribe

import java.io.File

import org.jetbrains.anko.allCaps
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class FileActivity : BaseActivity(), FileTitleRecyclerViewAdapterDelegate,
    FileViewFragmentDelegate {

    /**
     * Assigned in onCreate, as are the views below; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleRecyclerViewAdapter: TitlePathAdapter
    lateinit var actionBarTitle: TextView
    lateinit var actionBarBackButton: ImageButton
    lateinit var actionBarSelectButton: TextView
    lateinit var selectAllDeselectAllBtn: TextView
    lateinit var actionBarRecyclerView: RecyclerView

    // Topmost file list fragment
    private val fileFragment: FileListFragment2
        get() = supportFragmentManager.fragments.reversed().firstOrNull { it is FileListFragment2 }!! as FileListFragment2

    /**
     * Acts only on the topmost listing, not on folders lower in the stack.
     */
    private fun selectAllFiles() {
        fileFragment.selectAll()
    }

    /**
     * Each new level starts with the current top-level sort field, sort direction and hidden-file
     * setting, and reports back to this activity through its delegate.
     */
    private fun createFileFragment(file: File): FileListFragment2 {
        val fragment = FileListFragment2()
        fragment.folder = file
        fragment.sortMode = lastSortType
        fragment.sortDescending = isReverseOrder
        fragment.showHidden = isShowHiddenFiles
        fragment.delegate = this@FileActivity
        return fragment
    }

    fun toggleSelectMode() {
        // The fragment is toggled first, so the isSelectionMode read below already reflects the
        // new state. In selection mode the select-all button takes the back button's place on the
        // start side, since both use the same start margin.
        fileFragment.toggleEditMode()
        if (fileFragment.isSelectionMode) {
            actionBarSelectButton.setText(R.string.done)
            actionBarSelectButton.setStrokeMedium()
            actionBarBackButton.setHidden(true)
            selectAllDeselectAllBtn.setHidden(false)
        } else {
            actionBarSelectButton.setText(R.string.select)
            actionBarSelectButton.setStrokeLight()
            actionBarBackButton.setHidden(false)
            selectAllDeselectAllBtn.setHidden(true)
        }
    }

    /**
     * The new listing is added on top rather than replacing the current one, and it is tagged with
     * the folder's absolute path so onTitleClicked can find it again with findFragmentByTag.
     */
    override fun onFileOpened(fragment: FileListFragment2, folder: File) {
        actionBarTitle.text = FileManagerUtils.getDisplayName(folder)
        val newFileFragment = createFileFragment(folder)
        val transaction = supportFragmentManager.beginAnimatedTransaction(false)
        transaction.add(
            R.id.file_activity_fragment_container,
            newFileFragment,
            folder.absolutePath
        )
        // Each opened folder gets exactly one back stack entry; onTitleClicked pops one entry per
        // breadcrumb it removes and relies on this pairing.
        transaction.addToBackStack("")
        transaction.commit()
        titleRecyclerViewAdapter.addTitle(folder)
        titleRecyclerViewAdapter.notifyDataSetChanged()
    }

    /**
     * Only stores the download request when AppGlobals has a current activity, but
     * requestFloatingVideo is called either way.
     */
    override fun onFilesChanged(file: File, videos: List<File>) {
        val activity = AppGlobals.currentActivity
        if (activity != null) {
            val tabInfo = TabInfo(
                file.absolutePath,
                file.name
            ).apply {
                // The videos become the tab's resources as absolute path strings, in the order
                // they were given.
                resources = videos.map { it.absolutePath }
            }
            activity.pendingVideoDownload = tabInfo
        }
        requestFloatingVideo()
    }

    fun setSearchButton(button: ImageButton) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window pans instead of resizing when the keyboard opens, so the fixed top margins
        // below keep their meaning.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Falls back to the external storage root when the intent is null, has no "file" extra, or
        // that extra is not a File.
        val folder =
            intent?.getSerializableExtra("file") as? File ?: FileManagerUtils.getExternalStorageRoot()

        // Build layout
        val rootLayout = frameLayout {
            ankoView({ ToolbarLayout(it, false, false) }, 0) {
                relativeLayout {
                    actionBarBackButton = ankoView({ ImageButton(it, null) }, 0) {
                        setImageResource(R.drawable.ic_action_back)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        imageTintList = ThemeColors.createButtonColors(
                            ThemeColors.iconTint,
                            ThemeColors.linkColor,
                            ThemeColors.separatorColor
                        )
                        setBorderlessBackground()
                        setOnClickListener { onBackPressed() }
                    }.lparams(UiUtils.bottomBarHeight, matchParent) {
                        marginStart = UiUtils.commonMargin
                    }

                    selectAllDeselectAllBtn = ankoView({ TextView(it, null) }, 0) {
                        text = AppGlobals.appContext.getString(R.string.select_all)
                        gravity = Gravity.CENTER
                        setTextSizeSp(17.5f)
                        allCaps = true
                        setStrokeLight()
                        setTextColor(
                            ThemeColors.createButtonColors(
                                ThemeColors.iconTint,
                                ThemeColors.linkColor,
                                ThemeColors.separatorColor
                            )
                        )
                        setPadding(dip(12), 0, dip(12), 0)
                        setBorderlessBackground()
                        setHidden(true)
                        // Capped at three bar heights, matching the title's side margins, so a
                        // long label cannot run under the centered title.
                        maxWidth = 3 * UiUtils.bottomBarHeight
                        setOnClickListener {
                            selectAllFiles()
                        }
                    }.lparams(wrapContent, matchParent) {
                        marginStart = UiUtils.commonMargin
                    }

                    actionBarTitle = ankoView({ TextView(it, null) }, 0) {
                        text = ""
                        textColor = ThemeColors.textOnDark
                        textSize = 18f
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.CENTER
                        setStrokeMedium()
                    }.lparams(matchParent, wrapContent) {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                        // Equal margins of three bar heights keep the centered title clear of the
                        // buttons on both sides; with a 48 px bar, for example, the title loses
                        // 144 px on each side.
                        val horizontalMargin = UiUtils.bottomBarHeight * 3
                        setMargins(horizontalMargin, 0, horizontalMargin, 0)
                    }

                    actionBarSelectButton = ankoView({ TextView(it, null) }, 0) {
                        text = AppGlobals.appContext.getString(R.string.select)
                        gravity = Gravity.CENTER
                        setTextSizeSp(17.5f)
                        allCaps = true
                        setStrokeLight()
                        setTextColor(
                            ThemeColors.createButtonColors(
                                ThemeColors.iconTint,
                                ThemeColors.linkColor,
                                ThemeColors.separatorColor
                            )
                        )
                        setPadding(dip(12), 0, dip(12), 0)
                        setBorderlessBackground()
                        id = R.id.action_bar_select_button
                        minimumWidth = UiUtils.bottomBarHeight
                        // The select button's width stays between one and two bar heights however
                        // long its translated label is.
                        maxWidth = 2 * UiUtils.bottomBarHeight
                        setOnClickListener { toggleSelectMode() }
                    }.lparams(wrapContent, matchParent) {
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                        // The end margin is chosen once, while the layout is built, and is not
                        // updated if appInForeground changes later.
                        if (AppGlobals.appInForeground)
                            marginEnd = UiUtils.commonMargin
                        else
                            marginEnd = UiUtils.halfCommonMargin
                    }

                    setSearchButton(
                        ankoView({ ImageButton(it, null) }, 0) {
                            setImageResource(R.drawable.ic_action_search)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            imageTintList = ThemeColors.createButtonColors(
                                ThemeColors.iconTint,
                                ThemeColors.linkColor,
                                ThemeColors.separatorColor
                            )
                            setBorderlessBackground()
                            setOnClickListener {
                                // A GONE search bar is shown with showSearchBar; any other
                                // visibility goes through setSearchVisible(true).
                                if (fileFragment.searchBar.visibility == View.GONE) {
                                    fileFragment.showSearchBar()
                                } else {
                                    fileFragment.setSearchVisible(true)
                                }
                            }
                        }.lparams(UiUtils.iosMiniTouchSize, UiUtils.bottomBarHeight) {
                            // The search button sits just before the select button, found by its
                            // id, so the select button must keep R.id.action_bar_select_button.
                            addRule(RelativeLayout.START_OF, R.id.action_bar_select_button)
                        }
                    )
                }.apply {
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                }
            }.lparams(matchParent, UiUtils.bottomBarHeight)

            // The breadcrumb bar is pushed down by one toolbar height so it sits directly under
            // the action bar.
            ankoView({ ToolbarLayout(it, false, false) }, 0) {
                actionBarRecyclerView = recyclerView().apply {
                    layoutParams = FrameLayout.LayoutParams(
                        matchParent,
                        matchParent
                    ).apply {
                        marginStart = UiUtils.commonMargin
                        marginEnd = UiUtils.commonMargin
                    }
                }
            }.lparams(matchParent, UiUtils.iosMiniTouchSize) {
                topMargin = UiUtils.bottomBarHeight
            }

            frameLayout {
                id = R.id.file_activity_fragment_container
            }.lparams(matchParent, matchParent) {
                // The listing starts below both bars, so this margin must change if either bar's
                // height changes.
                topMargin = UiUtils.bottomBarHeight + UiUtils.iosMiniTouchSize
            }
        }
        rootView = rootLayout

        // Put the FileListFragment into the fragment container
        val fileFragment = createFileFragment(folder).apply {
            // Optional extras: "cacheOpenFile" is used only if it is a File, "click" defaults to
            // true and "zip" to false, including when the intent is null.
            cacheOpenFile = intent?.getSerializableExtra("cacheOpenFile") as? File
            openOnClick = intent?.getBooleanExtra("click", true) ?: true
            extractPending = intent?.getBooleanExtra("zip", false) ?: false
        }
        val transaction = supportFragmentManager.beginTransaction()
        // The first listing is not added to the back stack, so it stays as the base level that
        // back presses and breadcrumb taps never pop.
        transaction.add(R.id.file_activity_fragment_container, fileFragment, folder.absolutePath)
        transaction.commit()

        // Setup action bar title and path adapter
        actionBarTitle.text = FileManagerUtils.getDisplayName(folder)
        // The adapter starts empty and is filled below, before it is attached to the RecyclerView.
        titleRecyclerViewAdapter = TitlePathAdapter(ArrayList())
        titleRecyclerViewAdapter.delegate = this

        // Make sure the start folder exists
        if (!folder.exists())
            // A missing start folder is created, including any missing parents.
            folder.mkdirs()

        // Add titles
        titleRecyclerViewAdapter.addTitle(FileManagerUtils.getExternalStorageRoot())
        // Only a start folder other than the root gets more breadcrumbs. Under the root, its
        // ancestors are gathered upward and then reversed; for root /sdcard and folder /sdcard/a/b
        // this gives /sdcard, /sdcard/a, /sdcard/a/b. A folder whose path does not start with the
        // root's path gets just root then folder.
        if (folder != FileManagerUtils.getExternalStorageRoot()) {
            if (folder.path.startsWith(FileManagerUtils.getExternalStorageRoot().path)) {
                val ancestors = ArrayList<File>()
                var parent = folder.parentFile
                // The walk stops at the root or at the first ancestor that does not exist, so
                // missing ancestors and everything above them get no breadcrumb.
                while (parent.exists() && parent != FileManagerUtils.getExternalStorageRoot()) {
                    ancestors.add(parent)
                    parent = parent.parentFile
                }
                ancestors.reversed().forEach { titleRecyclerViewAdapter.addTitle(it) }
            }
            titleRecyclerViewAdapter.addTitle(folder)
        }

        // Show titles
        with(actionBarRecyclerView) {
            // A horizontal, non-reversed layout shows the breadcrumbs from root on the left to the
            // current folder.
            layoutManager = LinearLayoutManager(this@FileActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = titleRecyclerViewAdapter
        }

        // Registration lets the @Subscribe method updateFile receive events; onDestroy unregisters
        // it again.
        AppGlobals.appEventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppGlobals.appEventBus.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on resume is skipped while pendingRun is set.
        if (!pendingRun) {
            fileFragment.refreshFiles()
        }
    }

    override fun onTitleClicked(folder: File) {
        // Breadcrumb taps are ignored while files are being selected.
        if (fileFragment.isSelectionMode)
            return
        // One back stack entry and one breadcrumb are removed per step until the tapped folder is
        // last; tapping /sdcard in /sdcard, /sdcard/a, /sdcard/a/b takes two steps.
        // popBackStackImmediate applies each pop at once, so the tag lookup below sees the result.
        while (titleRecyclerViewAdapter.titles.last() != folder) {
            supportFragmentManager.popBackStackImmediate()
            titleRecyclerViewAdapter.removeLastTitle()
        }
        titleRecyclerViewAdapter.notifyDataSetChanged()
        val last = titleRecyclerViewAdapter.titles.last()
        actionBarTitle.text = FileManagerUtils.getDisplayName(folder)
        // If the listing for the last breadcrumb is still attached, it is pointed at that folder
        // and refreshed. Otherwise the container's content is replaced with a new listing tagged
        // with the same path.
        val fragment = supportFragmentManager.findFragmentByTag(last.absolutePath) as? FileListFragment2
        if (fragment != null) {
            fragment.folder = titleRecyclerViewAdapter.titles.last()
            fragment.refreshFiles()
        } else {
            val newFileFragment = createFileFragment(folder)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.file_activity_fragment_container, newFileFragment, folder.absolutePath)
            transaction.commit()
        }
    }

    /**
     * Otto calls this for each posted FileUpdateEvent while the activity is registered, and only
     * the topmost listing is refreshed.
     */
    @Subscribe
    fun updateFile(e: FileUpdateEvent) {
        fileFragment.refreshFiles()
    }

    override fun callSuperOnBackPressed() {
        // Back first leaves selection mode, then closes a focused search bar, and only after that
        // goes up one folder level or lets the base class handle it.
        if (fileFragment.isSelectionMode) {
            toggleSelectMode()
        } else if (fileFragment.searchBar.isVisible() && fileFragment.searchBar.isFocused) {
            fileFragment.setSearchVisible(false)
        } else if (supportFragmentManager.fragments.size > 1) {
            titleRecyclerViewAdapter.removeLastTitle()
            titleRecyclerViewAdapter.notifyDataSetChanged()
            super.callSuperOnBackPressed()
            fileFragment.refreshFiles()
            actionBarTitle.text = FileManagerUtils.getDisplayName(fileFragment.folder)
        } else {
            super.callSuperOnBackPressed()
        }
    }
}
