/*
 * Shows saved bookmark sites and folders, either at the root list or inside one folder chosen
 * through currentFolder, with search, an edit mode for multi-select delete and move, and drag
 * reordering. Every change goes to the Realm-backed models or repositories first, then the screen
 * either rebuilds siteAndFolders through reloadSites or patches the adapter at one position. The
 * adapter and the bottom bars read siteAndFolders and selectedPositions by index, so any rebuild
 * of the list must clear the selection. Scroll positions and the reopen-folder uuid live in the
 * companion object, so they outlive a single fragment instance: onPause saves them and onResume
 * restores them. currentFolder must be set before onCreateView, because the layout and the first
 * list load both depend on it.
 */
package alook.browser.historyandbookmark

import alook.browser.widget.alert
import alook.browser.widget.showTextInput
import alook.browser.AppGlobals
import alook.browser.UiUtils.commonMargin
import alook.browser.DarkModeManager
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.getString
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.longClickWithTipMenu
import alook.browser.R
import alook.browser.addMenuItem
import alook.browser.cleanUpInput
import alook.browser.findItemByUuid
import alook.browser.findModelByUuid
import alook.browser.highlightQuery
import alook.browser.isVisible
import alook.browser.model.BookmarkFolder
import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.releaseRecyclerView
import alook.browser.setBorderlessBackground
import alook.browser.setHidden
import alook.browser.setStrokeLight
import alook.browser.setStrokeMedium
import alook.browser.setTextSizeSp
import alook.browser.utils.ThemeColors
import alook.browser.widget.ItemSheetDialog
import alook.browser.widget.SearchBar
import alook.browser.widget.SwipeItemViewHolder
import alook.browser.widget.ToolbarLayout
import alook.browser.widget.createSearchBar

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import io.realm.RealmObject

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import alook.browser.AppGlobals.getBooleanPrefOr
import alook.browser.AppGlobals.putBooleanPref
import alook.browser.DarkModeManager.createPopupMenu

/**
 * Uses the fragment's view to show one level of the bookmark tree; a null currentFolder means the
 * root level. Through bookmarkDelegate it reports opened URLs and folders, edit-mode changes and
 * clear requests.
 */
open class BookmarkListFragment : BookmarkHistoryFragment() {
    /**
     * Lives in the edit bar; updateBottomBar enables it only when the selection holds sites and no
     * folders.
     */
    private lateinit var moveBtn: TextView
    /**
     * Its label switches between select all and deselect all according to how much of
     * siteAndFolders is selected.
     */
    private lateinit var selectAllDeselectAllBtn: TextView
    /**
     * Holds the add or sort button and the Edit button; shown whenever edit mode is off.
     */
    private lateinit var normalBookmarkRootBar: FrameLayout
    /**
     * Holds the trash, select all, move and done buttons; it stacks on the same bottom slot as the
     * normal bar, and updateBottomBar keeps exactly one of the two visible.
     */
    private lateinit var editBookmarkRootBar: FrameLayout
    /**
     * Drives drag reordering; it only takes effect while toggleEditMode has attached
     * itemTouchHelper to the list.
     */
    private val touchCallback = DragCallback()
    private val itemTouchHelper = ItemTouchHelper(touchCallback)
    /**
     * Centred message shown only when siteAndFolders is empty; its text depends on whether a
     * search is active.
     */
    private lateinit var emptyView: TextView
    private var bookmarkList: RecyclerView? = null
    /**
     * Public so other code can reach it; it is set to null in onDestroyView, so every use goes
     * through a safe call.
     */
    var adapter: BookmarkAdapter? = null
    /**
     * Null means the root list. Inside a folder it also decides whether the top toolbar, the sort
     * toggle and the default bookmarks move target appear.
     */
    var currentFolder: BookmarkFolder? = null
    /**
     * Only set inside a folder, by the top toolbar; when it is null, toggleEditMode reports to
     * bookmarkDelegate instead of hiding it.
     */
    private var doneButton: TextView? = null

    // Remember the folder on pause only when a site was opened from it
    private var didOpenSite = false
    private lateinit var searchBar: SearchBar
    /**
     * An empty value makes reloadSites list the folder's contents; any other value makes it run a
     * search within currentFolder.
     */
    internal var searchQuery: String = ""
    private var editMode = false
    /**
     * Mixes BookmarkFolder and Site objects in display order. Every index-based member reads from
     * it, and onCreateView assigns it before the adapter is attached.
     */
    internal lateinit var siteAndFolders: ArrayList<RealmObject>
    /**
     * Holds indexes into siteAndFolders, not objects. It is only valid until the next reload,
     * which is why reloadSites and toggleEditMode clear it.
     */
    internal var selectedPositions = ArrayList<Int>()

    /**
     * Asks for confirmation, then deletes every selected item. A folder is deleted as a folder; a
     * site loses its bookmark and is taken out of every folder.
     */
    private fun showDeleteConfirm() {
        requireActivity().alert(R.string.are_you_sure_to_delete_, null) {
            positiveButton(android.R.string.ok) {
                // Resolves the indexes to objects before any deletion, and getOrNull drops stale
                // indexes instead of throwing.
                val items = selectedPositions.mapNotNull { siteAndFolders.getOrNull(it) }
                for (item in items) {
                    when (item) {
                        is BookmarkFolder -> BookmarkFolder.deleteFolder(item)
                        is Site -> {
                            SiteRepository.removeBookmark(item)
                            BookmarkFolder.removeSiteFromAllFolders(item)
                        }
                    }
                }
                // Rebuilds the list, which also clears the selection and resets the bottom bar.
                reloadSites()
            }
            negativeButton(android.R.string.cancel, NegativeClickAction)
        }
    }

    /**
     * Called from onPause. Inside a folder it stores the first visible row under the folder's
     * uuid; at the root it stores it in savedScrollPosition.
     */
    private fun saveScrollPosition() {
        val layoutManager = bookmarkList?.layoutManager as? LinearLayoutManager
        // With no layout manager the position falls back to 0, and restoreScrollPosition then
        // skips scrolling.
        val firstVisiblePosition = layoutManager?.findFirstVisibleItemPosition() ?: 0

        if (isInFolder()) {
            // The folder uuid is published only when a site was just opened from this folder, so a
            // later screen can come back to it. Any other pause clears it.
            currentFolderUuid = if (didOpenSite) {
                currentFolder!!.uuid
            } else {
                null
            }
            // Reset here so that pausing again without opening a site does not publish the folder.
            didOpenSite = false
            folderScrollPositions[currentFolder!!.uuid] = firstVisiblePosition
        } else {
            savedScrollPosition = firstVisiblePosition
        }
    }

    /**
     * Called from onResume. It reads back what saveScrollPosition stored for the same folder, or
     * for the root.
     */
    private fun restoreScrollPosition() {
        if (isInFolder()) {
            val position = folderScrollPositions[currentFolder!!.uuid] ?: 0
            // Position 0 is already the top, so scrolling is skipped for it and for folders never
            // saved.
            if (position > 0) {
                bookmarkList?.scrollToPosition(position)
            }
        } else {
            if (savedScrollPosition > 0) {
                bookmarkList?.scrollToPosition(savedScrollPosition)
            }
        }
    }

    /**
     * Works as a toggle: when every row is selected it clears the selection, otherwise it selects
     * indexes 0 to size minus 1. With an empty list both sizes are 0, so it just clears.
     */
    private fun toggleSelectAll() {
        if (selectedPositions.size == siteAndFolders.size) {
            selectedPositions.clear()
        } else {
            selectedPositions.clear()
            for (i in 0 until siteAndFolders.size) {
                selectedPositions.add(i)
            }
        }
        updateBottomBar()
        refreshList()
    }

    /**
     * Writes a new createAt to the item at position inside a Realm transaction; a position out of
     * range does nothing. The drag callback uses it to move an item between its neighbours.
     */
    private fun setItemTimestamp(position: Int, newTimestamp: Long) {
        if (position < 0 || position >= siteAndFolders.size) return
        AppGlobals.defaultRealm.executeTransaction { _ ->
            val item = siteAndFolders[position]
            if (item is BookmarkFolder) {
                item.createAt = newTimestamp
                item.resetSync()
            } else if (item is Site) {
                item.createAt = newTimestamp
                item.markSynced()
            }
        }
    }

    /**
     * Hides the message when rows exist. When it shows, it tells an empty folder apart from a
     * search with no results.
     */
    private fun updateEmptyView() {
        emptyView.setHidden(!siteAndFolders.isEmpty())
        if (emptyView.isVisible()) {
            emptyView.textResource =
                if (searchQuery.isEmpty()) R.string.bookmarks_you_save_will_show_up_here_ else R.string.no_search_results
        }
    }

    /**
     * Shows the bar that matches editMode and refreshes the labels and enabled state that depend
     * on the selection.
     */
    private fun updateBottomBar() {
        normalBookmarkRootBar.setHidden(editMode)
        editBookmarkRootBar.setHidden(!editMode)
        if (editMode) {
            // Shows deselect all only when the selection is non-empty and covers every row, so an
            // empty list reads select all.
            selectAllDeselectAllBtn.setText(
                if (selectedPositions.isNotEmpty() && selectedPositions.size == siteAndFolders.size) R.string.deselect_all
                else R.string.select_all
            )
            // Only sites can be moved
            var canMove = selectedPositions.isNotEmpty()
            if (canMove) {
                for (i in selectedPositions) {
                    val item = siteAndFolders.getOrNull(i)
                    if (item is BookmarkFolder) {
                        canMove = false
                        break
                    }
                }
            }
            // For example, two selected sites enable move; if one folder is added to the
            // selection, move is disabled. showMoveToFolder relies on this when it casts every
            // selected item to Site.
            moveBtn.isEnabled = canMove
        }
    }

    /**
     * Asks for a name, then stores a new folder with a precomputed createAt and reloads. For
     * example, if the first row has a timestamp of 5,000,000, the new folder gets 4,900,000.
     */
    private fun createNewFolder() {
        // An empty list has no first row to sit before, so the current time is used instead.
        var createAt = System.currentTimeMillis()
        if (siteAndFolders.size > 0) {
            // New folders go before the first item
            createAt = getItemTimestamp(0) - 100000
        }
        // The title is passed through cleanUpInput before it is stored.
        activity?.showTextInput(null, R.string.new_folder, R.string.folder_name) { result ->
            var bookmarkFolder = BookmarkFolder()
            AppGlobals.defaultRealm.executeTransaction { _ ->
                bookmarkFolder = BookmarkFolder()
                bookmarkFolder.createAt = createAt
                bookmarkFolder.title = cleanUpInput(result)
                AppGlobals.defaultRealm.copyToRealmOrUpdate(bookmarkFolder)
            }
            reloadSites()
        }
    }

    /**
     * Clears the search first, so the query does not carry over, and lets bookmarkDelegate show
     * the folder.
     */
    private fun openFolder(folder: BookmarkFolder) {
        searchBar.clearText()
        bookmarkDelegate?.onBookmarkOpened(folder)
    }

    /**
     * Reads createAt from either model type; any item that is not a folder is cast to Site.
     */
    private fun getItemTimestamp(position: Int): Long {
        val item = siteAndFolders[position]
        if (item is BookmarkFolder) {
            return item.createAt
        }
        return (item as Site).createAt
    }

    private fun isInFolder() = currentFolder != null

    /**
     * Builds a sheet of move targets for the selected sites. Each target runs its writes and then
     * reloads, which drops the selection.
     */
    private fun showMoveToFolder(view: View) {
        val dialog = ItemSheetDialog.createDialogFromRes(activity!!, R.string.select_folder, anchorView = view)
        // Pins each selected site to the homepage and takes it out of every folder.
        dialog.addItemRes(R.string.homepage) {
            for (i in selectedPositions) {
                val site = siteAndFolders[i] as Site
                SiteRepository.addToPinned(site, i * 100)
                BookmarkFolder.removeSiteFromAllFolders(site)
            }
            reloadSites()
        }
        // The default bookmarks target is only offered from inside a folder; it adds each site to
        // favorites.
        if (currentFolder != null) {
            dialog.addItemRes(R.string.default_bookmarks) {
                for (i in selectedPositions) {
                    val site = siteAndFolders[i] as Site
                    SiteRepository.addToFavorites(site, i * 100)
                }
                reloadSites()
            }
        }
        // Lists every folder except the current one. Choosing a folder adds each site to it, and
        // when inside a folder, also removes the site from the current one.
        for (folder in BookmarkFolder.getFoldersSortedByCreate()) {
            if (folder.uuid == currentFolder?.uuid) {
                continue
            }
            dialog.addItem(folder.title) {
                for (i in selectedPositions) {
                    val site = siteAndFolders[i] as Site
                    folder.addSite(site, true, i * 100)
                    currentFolder?.removeSite(site, false)
                }
                reloadSites()
            }
        }
        dialog.show()
    }

    /**
     * A full rebind with notifyDataSetChanged, so every row picks up new edit-mode state,
     * checkmarks and captured positions.
     */
    private fun refreshList() {
        adapter?.notifyDataSetChanged()
        updateEmptyView()
    }

    /**
     * Menu ids 0 and 1 map to new folder and import; any other id, here only 2, exports the
     * current siteAndFolders.
     */
    private fun showAddMenu(view: View) {
        val menu = createPopupMenu(view.context, view)
        menu.addMenuItem(0, R.string.new_folder)
        menu.addMenuItem(1, R.string.import_bookmarks)
        menu.addMenuItem(2, R.string.export_bookmkars)
        menu.setOnMenuItemClickListener { item ->
            if (item.itemId == 0) {
                createNewFolder()
            } else if (item.itemId == 1) {
                BookmarkUtils.importBookmarks(activity)
            } else {
                BookmarkUtils.exportBookmarks(activity, siteAndFolders)
            }
            true
        }
        menu.show()
    }

    /**
     * Renames inside a Realm transaction, then refreshes only the row at position instead of
     * reloading the whole list.
     */
    fun renameFolder(bookmarkFolder: BookmarkFolder, position: Int) {
        activity?.showTextInput(bookmarkFolder.title, R.string.rename, R.string.name) { result ->
            AppGlobals.defaultRealm.executeTransaction { _ ->
                bookmarkFolder.title = cleanUpInput(result)
                bookmarkFolder.resetSync()
            }
            // Puts the same object back at position so the list and the changed row stay in step.
            siteAndFolders[position] = bookmarkFolder
            adapter?.notifyItemChanged(position)
        }
    }

    /**
     * Saves the scroll state after the base pause work, so it is ready for onResume.
     */
    override fun onPause() {
        super.onPause()
        saveScrollPosition()
    }

    fun setTitleView(view: TextView) {}

    /**
     * Called from the folder toolbar in onCreateView; toggleEditMode reads the stored view.
     */
    fun setDoneButton(view: TextView?) {
        doneButton = view
    }

    /**
     * Deletes one item by uuid and removes its row in place. The uuid is first looked up as a
     * site, and only when that fails as a folder, so it must match one of the two.
     */
    fun removeItem(uuid: String) {
        val site = uuid.findItemByUuid()
        val folder = uuid.findModelByUuid()
        // When no site matches, the folder lookup is force-unwrapped, so an unknown uuid throws
        // here.
        val position = if (site == null) {
            siteAndFolders.indexOf(folder!!)
        } else {
            siteAndFolders.indexOf(site)
        }
        // An item that is not in the current list, for example one outside the search results, is
        // left untouched.
        if (position == -1) {
            return
        }
        val item = siteAndFolders[position]
        if (item is BookmarkFolder) {
            BookmarkFolder.deleteFolder(folder!!)
        } else if (item is Site) {
            SiteRepository.removeBookmark(site!!)
            BookmarkFolder.removeSiteFromAllFolders(site)
        }
        // Removes the row from the list and the adapter without a reload, so the selection and the
        // scroll position stay as they are.
        siteAndFolders.removeAt(position)
        adapter?.notifyItemRemoved(position)
        // The rows after the removed one are rebound because their click handlers captured their
        // old positions.
        adapter?.notifyItemRangeChanged(position, siteAndFolders.size - position)
        updateEmptyView()
    }

    /**
     * Restores the scroll state after the base resume work.
     */
    override fun onResume() {
        super.onResume()
        restoreScrollPosition()
    }

    /**
     * Turns edit mode on or off and resets everything that depends on it.
     */
    fun toggleEditMode() {
        editMode = !editMode
        // Drag reordering is active only in edit mode; passing null detaches the helper.
        itemTouchHelper.attachToRecyclerView(if (editMode) bookmarkList else null)
        selectedPositions.clear()
        updateBottomBar()
        refreshList()
        // Copied to a local val so the null check smart-casts for the mutable property.
        val doneButton = doneButton
        if (doneButton != null) {
            doneButton.setHidden(editMode)
        } else {
            bookmarkDelegate?.onEditModeChanged(editMode)
        }
    }

    /**
     * Reloads the rows from the models, either listing or searching within currentFolder, and
     * rebinds every row.
     */
    fun reloadSites() {
        // Cleared before the list is replaced, because the old indexes would point at different
        // items.
        selectedPositions.clear()
        updateBottomBar()
        siteAndFolders = if (searchQuery.isEmpty()) {
            BookmarkUtils.listSiteAndFolders(currentFolder)
        } else {
            BookmarkUtils.searchBookmarks(searchQuery, currentFolder)
        }
        refreshList()
    }

    /**
     * In edit mode a tap toggles selection. Otherwise a site opens its URL and a folder opens. An
     * index outside the list is ignored.
     */
    fun onItemClick(position: Int) {
        val item = siteAndFolders.getOrNull(position) ?: return
        if (editMode) {
            // Because selectedPositions holds Int values, remove here takes out the value equal to
            // position, not the element at that index.
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position)
            } else {
                selectedPositions.add(position)
            }
            adapter?.notifyItemChanged(position)
            updateBottomBar()
        } else if (item is Site) {
            // Marks the open, so the next saveScrollPosition publishes this folder's uuid.
            didOpenSite = true
            bookmarkDelegate?.onUrlOpened(item.url)
        } else if (item is BookmarkFolder) {
            openFolder(item)
        }
    }

    fun isInEditMode() = editMode

    /**
     * Pins the site to the homepage, takes it out of every folder and removes its row in place,
     * like removeItem does.
     */
    fun moveToHomepage(site: Site, position: Int) {
        SiteRepository.addToPinned(site)
        BookmarkFolder.removeSiteFromAllFolders(site)
        // Removes by object, while the adapter is notified at position, so the caller's position
        // must match where the site sits in the list.
        siteAndFolders.remove(site)
        adapter?.notifyItemRemoved(position)
        adapter?.notifyItemRangeChanged(position, siteAndFolders.size - position)
        updateEmptyView()
    }

    /**
     * Builds the whole screen. Top to bottom: an optional folder toolbar, the search bar, the
     * list, a centred empty message, and two overlapping bottom bars.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Without a container there is no context to build with, so the base implementation is
        // used.
        val parentContext = container?.context ?: return super.onCreateView(inflater, container, savedInstanceState)
        return parentContext.frameLayout {
            backgroundColor = ThemeColors.backgroundPrimary
            // The top toolbar exists only inside a folder, which is why later margins add
            // bottomBarHeight when isInFolder is true.
            if (isInFolder()) {
                // Top bar: back button, folder title and done button
                ankoView({ ToolbarLayout(it, false, false) }, theme = 0) {
                    val backButton = ankoView({ ImageButton(it, null) }, theme = 0) {
                        setImageResource(R.drawable.ic_action_back)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        imageTintList = ThemeColors.createButtonColors(
                            ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled
                        )
                        setBorderlessBackground()
                        // Asks bookmarkDelegate to clear, then pops the back stack to return to
                        // the parent level.
                        setOnClickListener {
                            bookmarkDelegate?.onClearAll()
                            activity?.supportFragmentManager?.popBackStack()
                        }
                    }
                    backButton.layoutParams = FrameLayout.LayoutParams(bottomBarHeight, matchParent).apply {
                        marginStart = commonMargin
                    }

                    val title = currentFolder?.title
                    val titleView = ankoView({ TextView(it, null) }, theme = 0) {
                        text = title
                        textColor = ThemeColors.textOnDark
                        textSize = 18f
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.CENTER
                        setStrokeMedium()
                    }
                    titleView.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                        gravity = Gravity.CENTER
                        // 80dp on each side keeps the centred title from running under the back
                        // and done buttons at the edges.
                        setMargins(dip(80), 0, dip(80), 0)
                    }
                    setTitleView(titleView)

                    val doneText = AppGlobals.appContext.getString(R.string.done)
                    val doneView = ankoView({ TextView(it, null) }, theme = 0) {
                        if (doneText != null) {
                            text = doneText
                        }
                        gravity = Gravity.CENTER
                        setTextSizeSp(17.5f)
                        singleLine = true
                        setStrokeMedium()
                        setTextColor(
                            ThemeColors.createButtonColors(
                                ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled
                            )
                        )
                        setPadding(dip(12), 0, dip(12), 0)
                        setBorderlessBackground()
                        // Here done closes the whole activity; it does not leave edit mode.
                        setOnClickListener { activity?.finish() }
                    }
                    doneView.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                        gravity = Gravity.END
                        marginEnd = commonMargin
                    }
                    setDoneButton(doneView)
                }.lparams(matchParent, bottomBarHeight)
            }

            // The search bar sits at the top, or just below the folder toolbar. Its text changes
            // go to CreateFolderAction, which is built with this fragment.
            searchBar = createSearchBar {
                textChangeListener = CreateFolderAction(this@BookmarkListFragment)
            }.lparams(matchParent, iosMiniTouchSize) {
                if (isInFolder()) {
                    topMargin = bottomBarHeight
                }
            }

            // Site List
            bookmarkList = recyclerView {
                layoutManager = LinearLayoutManager(parentContext, RecyclerView.VERTICAL, false)
                // Assigned here because the lateinit list must exist before the adapter asks for a
                // count and before the empty view reads it.
                siteAndFolders = BookmarkUtils.listSiteAndFolders(currentFolder)

                // The same adapter is stored on the fragment, for notify calls, and attached to
                // the list.
                this@BookmarkListFragment.adapter = BookmarkAdapter()
                this.adapter = this@BookmarkListFragment.adapter

                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Clears the search as soon as the user starts dragging the list.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            searchBar.clearText()
                        }
                    }
                })
            }.lparams(matchParent, matchParent) {
                bottomMargin = bottomBarHeight
                // The top margin leaves room for the search bar, plus the toolbar inside a folder.
                // The bottom margin keeps rows above the bottom bar.
                topMargin = if (isInFolder()) bottomBarHeight + iosMiniTouchSize else iosMiniTouchSize
            }

            emptyView = ankoView({ TextView(it, null) }, theme = 0) {
                setText(R.string.bookmarks_you_save_will_show_up_here_)
                textColor = ThemeColors.hintOnLight
                gravity = Gravity.CENTER
                setPadding(sideMargin, 0, sideMargin, 0)
                // Set up visible or hidden for the first load; after that, updateEmptyView
                // decides.
                setHidden(!siteAndFolders.isEmpty())
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                bottomMargin = bottomBarHeight
            }

            normalBookmarkRootBar = ankoView({ ToolbarLayout(it, true, false) }, theme = 0) {
                val leadingButton: View
                val leadingParams: FrameLayout.LayoutParams
                // Inside a folder the leading button toggles the sort order; at the root it opens
                // the add menu instead.
                if (isInFolder()) {
                    // Sort order toggle
                    val sortText = AppGlobals.appContext.getString(
                        if (isBookmarkAscending) R.string.descending else R.string.ascending
                    )
                    leadingButton = ankoView({ TextView(it, null) }, theme = 0) {
                        if (sortText != null) {
                            text = sortText
                        }
                        gravity = Gravity.CENTER
                        setTextSizeSp(17.5f)
                        singleLine = true
                        setStrokeLight()
                        setTextColor(
                            ThemeColors.createButtonColors(
                                ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled
                            )
                        )
                        setPadding(dip(12), 0, dip(12), 0)
                        setBorderlessBackground()
                        setOnClickListener {
                            // Flips the stored preference, relabels the button and reloads, so the
                            // new order applies to this list at once.
                            isBookmarkAscending = !isBookmarkAscending
                            // The label names the order a tap will switch to: it reads descending
                            // while the list is ascending.
                            textResource = if (isBookmarkAscending) R.string.descending else R.string.ascending
                            reloadSites()
                        }
                    }
                    leadingParams = FrameLayout.LayoutParams(wrapContent, matchParent)
                } else {
                    leadingButton = ankoView({ ImageButton(it, null) }, theme = 0) {
                        setImageResource(R.drawable.ic_action_add)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        imageTintList = ThemeColors.createButtonColors(
                            ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled
                        )
                        setBorderlessBackground()
                        // Opens the menu for new folder, import and export, anchored to this
                        // button.
                        setOnClickListener { showAddMenu(it) }
                    }
                    leadingParams = FrameLayout.LayoutParams(bottomBarHeight, matchParent)
                }
                leadingParams.marginStart = commonMargin
                leadingButton.layoutParams = leadingParams

                val editText = AppGlobals.appContext.getString(R.string.edit)
                val editButton = ankoView({ TextView(it, null) }, theme = 0) {
                    if (editText != null) {
                        text = editText
                    }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeLight()
                    setTextColor(
                        ThemeColors.createButtonColors(
                            ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled
                        )
                    )
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    // Enters edit mode, which hides this bar and shows the edit bar through
                    // updateBottomBar.
                    setOnClickListener { toggleEditMode() }
                }
                editButton.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                    gravity = Gravity.END
                    marginEnd = commonMargin
                }
            }.lparams(matchParent, bottomBarHeight) {
                gravity = Gravity.BOTTOM
            }

            // Starts hidden, because edit mode is off when the view is built.
            editBookmarkRootBar = ankoView({ ToolbarLayout(it, true, false) }, theme = 0) {
                // Initially hidden
                setHidden(true)
                val trashButton = ankoView({ ImageButton(it, null) }, theme = 0) {
                    setImageResource(R.drawable.ic_action_trash)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    imageTintList = ThemeColors.createButtonColors(
                        ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled
                    )
                    setBorderlessBackground()
                    // Deletes only after confirmation, acting on whatever selectedPositions holds
                    // at that moment.
                    setOnClickListener { showDeleteConfirm() }
                }
                trashButton.layoutParams = FrameLayout.LayoutParams(bottomBarHeight, matchParent).apply {
                    marginStart = commonMargin
                }

                val selectAllText = AppGlobals.appContext.getString(R.string.select_all)
                selectAllDeselectAllBtn = ankoView({ TextView(it, null) }, theme = 0) {
                    if (selectAllText != null) {
                        text = selectAllText
                    }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeLight()
                    setTextColor(
                        ThemeColors.createButtonColors(
                            ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled
                        )
                    )
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    // Selects or clears every row, depending on the current selection size.
                    setOnClickListener { toggleSelectAll() }
                }
                selectAllDeselectAllBtn.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                    // The start margin leaves room for the trash button, which is bottomBarHeight wide.
                    marginStart = bottomBarHeight + commonMargin
                }

                val moveText = AppGlobals.appContext.getString(R.string.move)
                // Starts enabled, but updateBottomBar disables it until the selection holds only
                // sites.
                moveBtn = ankoView({ TextView(it, null) }, theme = 0) {
                    if (moveText != null) {
                        text = moveText
                    }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeLight()
                    setTextColor(
                        ThemeColors.createButtonColors(
                            ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled
                        )
                    )
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    // Passes the button as the anchor for the folder sheet.
                    setOnClickListener { showMoveToFolder(it) }
                }
                moveBtn.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                    gravity = Gravity.CENTER
                }

                val doneText = AppGlobals.appContext.getString(R.string.done)
                val doneView = ankoView({ TextView(it, null) }, theme = 0) {
                    if (doneText != null) {
                        text = doneText
                    }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeMedium()
                    setTextColor(
                        ThemeColors.createButtonColors(
                            ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled
                        )
                    )
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    // Unlike the folder toolbar's done button, this one only leaves edit mode.
                    setOnClickListener { toggleEditMode() }
                }
                doneView.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                    gravity = Gravity.END
                    marginEnd = commonMargin
                }
            }.lparams(matchParent, bottomBarHeight) {
                gravity = Gravity.BOTTOM
            }
        }
    }

    /**
     * Releases the list and drops adapter references so they do not outlive the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bookmarkList?.let { releaseRecyclerView(it) }
        bookmarkList?.adapter = null
        adapter = null
    }

    /**
     * Its state is shared by every instance and is kept in memory only, apart from
     * isBookmarkAscending.
     */
    companion object {
        const val ChooseBookmarkFile = 1011
        /**
         * The root list's first visible row, written by saveScrollPosition and read by
         * restoreScrollPosition.
         */
        private var savedScrollPosition = 0
        /**
         * Other code can read it; only saveScrollPosition writes it, and it holds a folder's uuid
         * only after a site was opened from that folder.
         */
        var currentFolderUuid: String? = null
            private set

        // Store scroll positions for each folder
        private val folderScrollPositions = HashMap<String, Int>()

        /**
         * Backed by a boolean preference that defaults to true, so it survives restarts.
         */
        var isBookmarkAscending: Boolean
            get() = getBooleanPrefOr("isBookmarkAscending", true)
            set(value) = putBooleanPref("isBookmarkAscending", value)
    }

    /**
     * Binds one row per entry in siteAndFolders. Each row's listeners capture the item and
     * position at bind time, which is why removals also rebind the following range.
     */
    inner class BookmarkAdapter : RecyclerView.Adapter<SwipeItemViewHolder>() {
        override fun onBindViewHolder(holder: SwipeItemViewHolder, position: Int) {
            // Rows are reused across item types, so each branch resets the image state that the
            // other branch changes.
            val item = siteAndFolders[position]
            val isFolder = item is BookmarkFolder
            if (isFolder) {
                // Folder:
                holder.detailTextView.setHidden(true)
                val folder = item as BookmarkFolder
                val itemCount = folder.sites.size
                // Cancels any image load left from a site that used this row before, so it cannot
                // replace the folder icon.
                Glide.with(holder.imageView).clear(holder.imageView)
                holder.imageView.imageResource = R.drawable.ic_bookmark_folder
                holder.imageView.alpha = 1.0f
                holder.imageView.setColorFilter(ThemeColors.iconTint)
                holder.imageView.visibility = View.VISIBLE
                holder.textTextView.highlightQuery(folder.title, searchQuery)
                // Uses the plural text only for counts above 1, so 0 and 1 both use the singular
                // text; for example 3 sites gives the plural text formatted with 3.
                holder.secondaryDetailTextView.text = if (itemCount > 1) {
                    String.format(holder.getString(R.string._d_items), itemCount)
                } else {
                    String.format(holder.getString(R.string._d_item), itemCount)
                }
                // In edit mode the info icon renames the folder; otherwise the arrow opens it,
                // like tapping the row.
                if (isInEditMode()) {
                    holder.setIcon(R.drawable.ic_detail_info)
                    holder.imageButton.setOnClickListener {
                        // Realm objects become invalid once deleted, so taps on a row that has not
                        // been rebound yet do nothing.
                        if (folder.isValid) {
                            renameFolder(folder, position)
                        }
                    }
                } else {
                    holder.setIcon(R.drawable.ic_cell_right_forward_arrow)
                    holder.imageButton.setOnClickListener { onItemClick(position) }
                }
                // The swipe delete removes by uuid, which finds the folder wherever it now sits in
                // the list.
                holder.deleteBtn.setOnClickListener {
                    if (folder.isValid) {
                        removeItem(folder.uuid)
                    }
                }
                // Folders replace the holder's default to_homepage action with rename.
                holder.actionButton?.setText(R.string.rename)
                holder.actionButton?.setOnClickListener {
                    if (folder.isValid) {
                        renameFolder(folder, position)
                    }
                }
            } else if (item is Site) {
                // Undoes the folder's tint and sets the site image alpha before bindSite fills in
                // the row.
                holder.imageView.clearColorFilter()
                holder.imageView.alpha = ThemeColors.imageAlpha
                holder.bindSite(item, searchQuery)
                holder.setIcon(R.drawable.ic_detail_info)
                // Opens a sheet for the site. Each of its five entries hands the work to an action
                // object built with this fragment and the item.
                holder.imageButton.setOnClickListener { view ->
                    if (item.isValid) {
                        val dialog = ItemSheetDialog.createDialogarationFromStrings(
                            activity as FragmentActivity, item.title, anchorView = view
                        )
                        dialog.addItemRes(R.string.open_in_new_tab, block = OpenItemAndFinishAction(this@BookmarkListFragment, item))
                        dialog.addItemRes(R.string.open_in_background, block = OpenItemInBrowserAction(item))
                        dialog.addItemRes(R.string.edit, block = EditBookmarkAction(this@BookmarkListFragment, item))
                        dialog.addItemRes(R.string.move_to_homepage, block = ItemClickAction(this@BookmarkListFragment, item, position))
                        dialog.addItemRes(R.string.delete, true, block = OpenFolderItemAction(this@BookmarkListFragment, item))
                        dialog.show()
                    }
                }
                // Deletes by uuid, which removes the row in place and rebinds the rows after it.
                holder.deleteBtn.setOnClickListener {
                    if (item.isValid) {
                        removeItem(item.uuid)
                    }
                }
                // Sites keep the to_homepage action, which moves the site and removes the row.
                holder.actionButton?.setText(R.string.to_homepage)
                holder.actionButton?.setOnClickListener {
                    if (item.isValid) {
                        moveToHomepage(item, position)
                    }
                }
            }

            // The row tap goes through onItemClick, which handles both edit-mode selection and
            // opening.
            holder.rootView.setOnClickListener { onItemClick(position) }
            // In the long-press menu, entry 0 renames a folder or moves a site to the homepage,
            // and entry 1 deletes either kind by uuid.
            holder.rootView.longClickWithTipMenu(
                listOf(
                    if (isFolder) R.string.rename else R.string.move_to_homepage,
                    R.string.delete
                ), { index ->
                    when (index) {
                        0 -> if (item is BookmarkFolder) {
                            renameFolder(item, position)
                        } else if (item is Site) {
                            moveToHomepage(item, position)
                        }

                        1 -> if (item is BookmarkFolder) {
                            removeItem(item.uuid)
                        } else if (item is Site) {
                            removeItem(item.uuid)
                        }
                    }
                }, FolderRefreshAction(this@BookmarkListFragment, item, position)
            )
            // Checkmarks come from selectedPositions only in edit mode; otherwise the background
            // is reset to 0, which is transparent.
            holder.setEditing(isInEditMode())
            if (isInEditMode()) {
                holder.setChecked(selectedPositions.contains(position))
            } else {
                holder.itemView.backgroundColor = 0
            }
        }

        /**
         * All rows share one view type; the holder's action label starts as to_homepage, and
         * folders override it when bound.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeItemViewHolder =
            SwipeItemViewHolder.create(
                parent, true, true, R.string.to_homepage, true, isSwipeable = true
            )

        /**
         * Read on every layout pass, so siteAndFolders must already be assigned when the adapter
         * is attached.
         */
        override fun getItemCount() = siteAndFolders.size
    }

    /**
     * Moves rows on screen while the user drags. When the drag ends, it saves the new order by
     * giving the dragged item a createAt between its new neighbours.
     */
    inner class DragCallback : ItemTouchHelper.Callback() {
        /**
         * The adapter position at which the current drag began.
         */
        private var startPosition = 0

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // Records where a drag begins; other state changes leave the value unchanged.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                startPosition = viewHolder?.adapterPosition ?: 0
            }
        }

        /**
         * Never called, because getMovementFlags allows no swipe directions.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        // Places the dropped item between its new neighbours by adjusting its timestamp
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            // Runs when the drag ends. The backing list was never reordered during the drag, so
            // indexes still refer to the original order.
            super.clearView(recyclerView, viewHolder)
            var pos = viewHolder.adapterPosition
            // A negative position means the holder lost its adapter position, so the drop is
            // treated as no move.
            if (pos < 0) pos = startPosition
            if (pos == startPosition) return

            // siteAndFolders was not reordered, so the entry at the drop index is the neighbour
            // the dragged item now sits next to.
            val originalCreateAt = getItemTimestamp(pos)
            if (pos > startPosition) {
                // When moving down, the other neighbour is the next entry. For A,B,C,D with A
                // dropped at 2, the code reads C and D, and A gets their midpoint: with 1000 and
                // 2000 that is 1500.
                pos++
                if (pos >= siteAndFolders.size) {
                    // The last one.
                    setItemTimestamp(startPosition, originalCreateAt + 3000)
                } else {
                    val anotherCreateAt = getItemTimestamp(pos)
                    // Integer halving of the gap, so the result stays between the two timestamps
                    // or equal to the lower one.
                    setItemTimestamp(
                        startPosition, originalCreateAt + (anotherCreateAt - originalCreateAt) / 2
                    )
                }
            } else {
                // When moving up, the other neighbour is the previous entry. For A,B,C,D with D
                // dropped at 1, the code reads B and A, and D gets their midpoint.
                pos--
                if (pos < 0) {
                    // The first one.
                    setItemTimestamp(startPosition, originalCreateAt - 1000 * 100)
                } else {
                    val anotherCreateAt = getItemTimestamp(pos)
                    setItemTimestamp(
                        startPosition, originalCreateAt - (originalCreateAt - anotherCreateAt) / 2
                    )
                }
            }
            // Reloads so the list is rebuilt in the order the new timestamps give.
            reloadSites()
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Only vertical drags are allowed, and swipe flags are 0, so swiping is left to the
            // row holders.
            return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        }

        override fun onMove(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
        ): Boolean {
            // Only the adapter is told about the move and siteAndFolders stays in place; clearView
            // depends on that when it reads neighbours by index.
            adapter?.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }
    }
}
