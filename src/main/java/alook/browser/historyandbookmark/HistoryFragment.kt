/*
 * Shows browsing history as a searchable list grouped under date headers, with a bottom toolbar
 * for clearing history by time range. onCreateView builds the search bar, RecyclerView,
 * empty-state text and toolbar, and gives SiteAdapter and DateHeaderDecoration the same
 * RealmResults. onResume and each search-text change go through updateList, which re-queries and
 * passes the new results to both. The decoration compares DateBuckets codes of neighbouring items'
 * latestVisit to reserve and paint a header above the first item of each group, and paints a
 * sticky header for the top visible item. Row clicks, long-press menus, delete buttons and the
 * clear menu end in bookmarkDelegate or SiteRepository calls, followed by a list refresh.
 */
package alook.browser.historyandbookmark

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.historyandbookmark.time.DateBuckets
import alook.browser.isVisible
import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.setBorderlessBackground
import alook.browser.setHidden
import alook.browser.setLongClickTipMenu
import alook.browser.setStrokeLight
import alook.browser.setTextSizeSp
import alook.browser.toLower
import alook.browser.utils.ThemeColors
import alook.browser.widget.ItemSheetDialog
import alook.browser.widget.SwipeItemViewHolder
import alook.browser.widget.ToolbarLayout
import alook.browser.widget.createSearchBar
import alook.browser.UiUtils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.realm.Case
import io.realm.RealmResults
import io.realm.Sort

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class HistoryFragment : BookmarkHistoryFragment() {

    /**
     * Supplies getCode for grouping, getLabelRes for header text, and the cutoff times used by the
     * clear menu.
     */
    private var dateUtil = DateBuckets()
    /**
     * Lowercased search-bar text; when empty the plain recent list is shown, and both updateList
     * and deleteSiteOnClick branch on this.
     */
    private var searchText = ""
    /**
     * These lateinit views are assigned inside onCreateView, so updateList and deleteSiteOnClick
     * must not run before the view is built; onResume comes after onCreateView in the fragment
     * lifecycle.
     */
    private lateinit var emptyView: TextView

    private lateinit var historyRecyclerView: RecyclerView
    private lateinit var historyRecyclerViewAdapter: SiteAdapter
    private lateinit var titleItemDecoration: DateHeaderDecoration

    /**
     * The indices follow the order of the string list passed to setLongClickTipMenu in
     * onBindViewHolder (0 open in background, 1 delete), so both lists must change together.
     */
    private class BookmarkChoiceHandler(
            private val site: Site, private val fragment: HistoryFragment
    ) : (Int) -> Unit {
        override fun invoke(index: Int) {
            when (index) {
                // Opens in the background and stays here; a plain click on the row opens the site
                // and closes this screen.
                0 -> AppGlobals.currentActivity?.openInBackground(site.url)
                1 -> fragment.deleteSiteOnClick(site)
            }
        }
    }

    /**
     * Called from the row's delete button and from the long-press menu; does nothing if the Realm
     * object is no longer valid.
     */
    fun deleteSiteOnClick(site: Site) {
        if (site.isValid) {
            // The index is read before resetLatestVisit so it refers to the list as the user last
            // saw it; it is then used for notifyItemRemoved against the re-fetched list.
            val position = historyRecyclerViewAdapter.sites.indexOf(site)
            SiteRepository.resetLatestVisit(site)
            // While a search is active the filtered query is rebuilt in full instead of animating
            // a single removal.
            if (searchText.isNotEmpty()) {
                updateList()
                return
            }
            historyRecyclerViewAdapter.sites = SiteRepository.getRecentSites()
            // The decoration must index the same results as the adapter, or its header comparisons
            // would read rows from a different list.
            titleItemDecoration.sites = historyRecyclerViewAdapter.sites
            historyRecyclerViewAdapter.notifyItemRemoved(position)
            emptyView.setHidden(historyRecyclerViewAdapter.sites.isNotEmpty())
        }
    }

    private inner class SiteAdapter : RecyclerView.Adapter<SwipeItemViewHolder>() {

        /**
         * Replaced wholesale by updateList and deleteSiteOnClick; never mutated in place.
         */
        lateinit var sites: RealmResults<Site>

        override fun onBindViewHolder(holder: SwipeItemViewHolder, position: Int) {

            val site = sites[position]!!

            holder.bindSite(site, searchText)

            holder.rootView.setOnClickListener {
                // isValid guards against a site that was deleted from Realm after this row was
                // bound.
                if (site.isValid) {
                    bookmarkDelegate?.onUrlOpened(site.url)
                }
            }

            holder.rootView.setLongClickTipMenu(
                    listOf(R.string.open_in_background, R.string.delete),
                    BookmarkChoiceHandler(site, this@HistoryFragment)
            )

            holder.deleteBtn.setOnClickListener { deleteSiteOnClick(site) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeItemViewHolder {
            return SwipeItemViewHolder.create(parent, true, false)
        }

        override fun getItemCount(): Int {
            return sites.size
        }
    }

    /**
     * Both the reserved space and the drawn headers come from comparing getCode of an item's
     * latestVisit with the previous item's, so sites must be in the same order as the adapter's
     * list.
     */
    inner class DateHeaderDecoration(context: Context, var sites: RealmResults<Site>) : RecyclerView.ItemDecoration() {

        private val paint = Paint()
        private val textBounds = Rect()
        private val headerHeight: Int
        private val textSize: Int

        init {
            // 30dp header and 16dp text, truncated to pixels; at density 2.0 that is 60px and
            // 32px.
            headerHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 30f, context.resources.displayMetrics
            ).toInt()
            textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics
            ).toInt()
            paint.textSize = textSize.toFloat()
            paint.isAntiAlias = true
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val currentItemPosition = parent.getChildAdapterPosition(view)
            // Views with no adapter position (NO_POSITION) get no offset.
            if (currentItemPosition > RecyclerView.NO_POSITION) {
                // Example: items 0, 1, 2 with codes A, A, B give offsets of headerHeight, 0 and
                // headerHeight, so headers sit above items 0 and 2.
                if (currentItemPosition != 0) {
                    with(dateUtil) {
                        // Same date group as the previous item: no header space
                        if (getCode(sites[currentItemPosition]!!.latestVisit) == getCode(sites[currentItemPosition-1]!!.latestVisit)) {
                            outRect.set(0, 0, 0, 0)
                            return
                        }
                    }
                }
                outRect.set(0, headerHeight, 0, 0)
            }
        }

        /**
         * Paints each header into the gap reserved by getItemOffsets, using the same
         * first-of-group rule so drawn headers match reserved space.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)

            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val childCount = parent.childCount

            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val params: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
                    // Layout position is used here, while getItemOffsets uses the adapter
                    // position; both index into sites.
                    val position = params.viewLayoutPosition
                    if (position > RecyclerView.NO_POSITION) {
                        if (position != 0) {
                            with(dateUtil) {
                                if (getCode(sites[position]!!.latestVisit) != getCode(sites[position-1]!!.latestVisit)) {
                                    drawHeader(c, left, right, child, params, position)
                                }
                            }
                        } else {
                            drawHeader(c, left, right, child, params, position)
                        }
                    }
                }
            }
        }

        /**
         * Draws after the children, so the header for the first visible item's date group covers
         * the top headerHeight pixels of the list and stays there while scrolling.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (sites.size > 0) {
                val position = (parent.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val site = sites[position]!!
                val stickyHeaderText = with(dateUtil) { getString(getLabelRes(site.latestVisit)) }
                // Nothing is drawn when no view holder is bound for that position.
                parent.findViewHolderForAdapterPosition(position)?.run {
                    val viewHolderLeft = itemView.paddingLeft.toFloat()
                    paint.color = ThemeColors.backgroundPrimary
                    // The current visible header bar with color
                    c.drawRect(
                            parent.paddingLeft.toFloat(),
                            parent.paddingTop.toFloat(),
                            parent.right.toFloat()-parent.paddingRight,
                            (parent.paddingTop+headerHeight).toFloat(),
                            paint
                    )
                    paint.color = ThemeColors.textOnDark
                    paint.getTextBounds(stickyHeaderText, 0, stickyHeaderText.length, textBounds)
                    // Baseline sits (headerHeight/2 - textHeight/2) above the header bottom; with
                    // headerHeight 60 and a text height of 24 that is 60/2 - 24/2 = 18px, which
                    // places the baseline 42px below the header top.
                    c.drawText(
                            stickyHeaderText,
                            viewHolderLeft+35,
                            (parent.paddingTop+headerHeight).toFloat() - (headerHeight/2 - textBounds.height()/2).toFloat(),
                            paint
                    )
                }
            }
        }

        /**
         * The header rectangle spans from headerHeight above the child's top margin edge down to
         * that edge, i.e. the gap reserved in getItemOffsets.
         */
        private fun drawHeader(c: Canvas, left: Int, right: Int, child: View, params: RecyclerView.LayoutParams, position: Int) {
            val left2 = left
            val right2 = right
            paint.color = ThemeColors.backgroundPrimary
            c.drawRect(
                    left2.toFloat(), (child.top - params.topMargin).toFloat()-headerHeight,
                    right2.toFloat(), (child.top - params.topMargin).toFloat(), paint
            )
            paint.color = ThemeColors.textOnDark
            val site = sites[position]
            // Only the height of textBounds is used, for vertical centring; the bounds are
            // measured on the string form of latestVisit while the drawn text is the bucket label.
            paint.getTextBounds(site!!.latestVisit.toString(), 0, site.latestVisit.toString().length, textBounds)
            val left3 = child.paddingStart.toFloat()
            c.drawText(with(dateUtil) { getString(getLabelRes(site.latestVisit)) },
                    left3+35, (child.top - params.topMargin).toFloat()-(headerHeight/2 - textBounds.height()/2).toFloat(),
                    paint
            )
        }
    }

    private fun updateList() {

        // An empty search uses the repository's recent list; otherwise Realm is queried for a
        // case-insensitive match in title or url, newest visit first.
        val queryResult: RealmResults<Site> =
            if (searchText.isEmpty()) {
                SiteRepository.getRecentSites()
            } else {
                AppGlobals.defaultRealm.where(Site::class.java).run {
                    // Search results only include rows whose latestVisit is above this fixed
                    // cutoff; the unsearched list comes straight from SiteRepository.getRecentSites().
                    greaterThan("latestVisit", 946656000000L)
                    beginGroup()
                    contains("title", searchText, Case.INSENSITIVE)
                    or()
                    contains("url", searchText, Case.INSENSITIVE)
                    endGroup()
                    sort("latestVisit", Sort.DESCENDING)
                    findAll()
                }
            }

        historyRecyclerViewAdapter.sites = queryResult
        // The empty view is shown only for zero results, and its message depends on whether a
        // search is active.
        emptyView.setHidden(!queryResult.isEmpty())

        if (emptyView.isVisible()) {
            emptyView.setText(
                    if (searchText.isEmpty()) R.string.websites_you_ve_visited_recently_will_show_up_here_
                    else R.string.no_search_results
            )
        }

        // The adapter and the decoration get the same results; invalidateItemDecorations makes
        // getItemOffsets run again, since the date groups may have changed.
        historyRecyclerViewAdapter.notifyDataSetChanged()

        titleItemDecoration.sites = queryResult
        historyRecyclerView.invalidateItemDecorations()
    }

    override fun onResume() {
        super.onResume()
        updateList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a context, no custom layout is built and the base class view is returned.
        val context = context ?: return super.onCreateView(inflater, container, savedInstanceState)
        return context.frameLayout {

            backgroundColor = ThemeColors.toolbarColor

            val searchBar = createSearchBar {
                // Every keystroke re-runs the query through updateList.
                textChangeListener = {
                    searchText = it.toLower()
                    updateList()
                }
            }.lparams(matchParent, iosMiniTouchSize)

            // The list fills the space between the search bar (top margin iosMiniTouchSize) and
            // the bottom toolbar (bottom margin bottomBarHeight).
            recyclerView {
                layoutManager = LinearLayoutManager(context)

                // The initial data is set here so getItemCount and the decoration have results
                // before onResume's updateList runs.
                historyRecyclerViewAdapter = SiteAdapter().also {
                    it.sites = SiteRepository.getRecentSites()
                }

                titleItemDecoration = DateHeaderDecoration(context, historyRecyclerViewAdapter.sites)
                addItemDecoration(titleItemDecoration)

                adapter = historyRecyclerViewAdapter

                // Starting a drag on the list hides the soft keyboard opened by the search bar.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        when (newState) {
                            RecyclerView.SCROLL_STATE_DRAGGING-> {
                                searchBar.hideKeyboard()
                            }
                        }
                    }
                })
                historyRecyclerView = this
            }.lparams(matchParent, matchParent) {
                topMargin = iosMiniTouchSize
                bottomMargin = bottomBarHeight
            }

            textView(R.string.websites_you_ve_visited_recently_will_show_up_here_) {
                textColor = ThemeColors.tintColor
                gravity = Gravity.CENTER
                setPadding(sideMargin, 0, sideMargin, 0)
                // Initial visibility; later changes come from updateList and deleteSiteOnClick.
                setHidden(historyRecyclerViewAdapter.sites.isNotEmpty())
                emptyView = this
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                bottomMargin = bottomBarHeight
            }

            // The bottom toolbar holds only the clear button, aligned to the end edge.
            ankoView({ ToolbarLayout(it, true, false) }, theme = 0) {
                val clearTitle: String? = AppGlobals.appContext.getString(R.string.clear)
                val clearButton = ankoView({ TextView(it, null) }, theme = 0) {
                    if (clearTitle != null) {
                        text = clearTitle
                    }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(
                            ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.disabledColor
                    ))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    // Opens the time-range menu anchored to this button.
                    setOnClickListener { v -> showClearMenu(v) }
                }
                clearButton.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                    gravity = Gravity.END
                    marginEnd = commonMargin
                }
            }.lparams(matchParent, bottomBarHeight) {
                gravity = Gravity.BOTTOM
            }
        }
    }

    /**
     * Passes the cutoff to SiteRepository.purgeOldVisits, then re-queries so the list and empty
     * view reflect the result.
     */
    private fun deleteHistorySince(time: Long) {
        SiteRepository.purgeOldVisits(time)
        updateList()
    }

    private fun showClearMenu(button: View) {
        // Each entry passes a cutoff time from DateBuckets; All passes 0L, the start of the epoch.
        ItemSheetDialog.createDialogFromRes(activity!!, R.string.clear, anchorView = button).apply {
            addItemRes(R.string.within_1_hour) { deleteHistorySince(dateUtil.hourAgoTime) }
            addItemRes(R.string.within_2_hours) { deleteHistorySince(dateUtil.twoHoursAgoTime) }
            addItemRes(R.string.today) { deleteHistorySince(dateUtil.todayStartTime) }
            addItemRes(R.string.today_and_yesterday) { deleteHistorySince(dateUtil.yesterdayStartTime) }
            addItemRes(R.string.this_week) { deleteHistorySince(dateUtil.weekStartTime) }
            addItemRes(R.string.this_month) { deleteHistorySince(dateUtil.monthStartTime) }
            addItemRes(R.string.all) { deleteHistorySince(0L) }
        }.show()
    }
}
