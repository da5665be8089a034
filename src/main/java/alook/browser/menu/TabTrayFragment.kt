/*
 * Builds, in code, a tab switcher screen: a grid of tab cards read from TabManager, a toolbar with
 * private, add, done and close-all buttons, and a private-mode placeholder. Outside incognito, a
 * bottom-sheet behavior on the grid lets it be dragged down to dismiss. Taps on a card select that
 * tab and ask BrowserActivity to close the tray. Close clicks and swipes go through setCurrentTab,
 * which removes the tab, diffs the old and new lists, and waits for item animations before
 * refreshing the peek height and placeholder. The fragment is on the app event bus only between
 * onViewCreated and onDestroyView, so screenshot events can rebind cards only while the view
 * exists.
 */
package alook.browser.menu

import alook.browser.UiUtils.setNavigationBarDark
import alook.browser.UiUtils.setStatusBarDark
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.setBorderlessBackground
import alook.browser.setHidden
import alook.browser.setStrokeLight
import alook.browser.setTextSizeSp
import alook.browser.settings.AppSettings
import alook.browser.tab.PrivateMode
import alook.browser.tab.TabController
import alook.browser.tab.TabManager
import alook.browser.utils.DrawableFactory
import alook.browser.utils.ThemeColors
import alook.browser.widget.UserLockBottomSheetBehavior
import alook.browser.widget.alert
import alook.browser.AppGlobals
import alook.browser.DarkModeManager
import alook.browser.UiUtils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.otto.Subscribe

import java.lang.ref.WeakReference

import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class TabTrayFragment : Fragment() {
    private lateinit var toolBar: View
    private lateinit var privateView: FrameLayout
    private lateinit var privateBtn: Button
    private lateinit var recyclerViewLayoutManage: LinearLayoutManager
    /**
     * Fixed when the fragment is constructed, so a later change of AppGlobals.incognito does not
     * change the grid or the width maths of this instance.
     */
    private val spanCount = if (AppGlobals.incognito) 3 else 2
    /**
     * Set by computeTabWidth each time a card holder is created, and zero before that. A peek
     * height computed earlier therefore holds only the margin, spacing and bar parts.
     */
    var tabWidth = 0
        private set
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Stays null in incognito because the behavior is only created when not incognito. Every use
     * is null-safe except the !! in onSlide, which can only run once the sheet exists.
     */
    private var bottomSheet: UserLockBottomSheetBehavior<RecyclerView>? = null
    var recyclerView: RecyclerView? = null
    private var adapter: TabAdapter? = null

    inner class TabAdapter : RecyclerView.Adapter<TabCardViewHolder>() {
        private fun onItemClick(f: TabTrayFragment, tab: TabController, view: View) {
            f.selectAndClose(tab)
        }

        private fun onCloseClick(f: TabTrayFragment, tab: TabController, view: View) {
            f.setCurrentTab(tab)
        }

        override fun getItemCount(): Int {
            // onBindViewHolder indexes getVisibleTabs() by position, so this count is relied on to
            // match that list's size.
            return TabManager.count
        }

        override fun onBindViewHolder(holder: TabCardViewHolder, position: Int) {
            val tab = TabManager.getVisibleTabs()[position]
            val isSelected = (tab == TabManager.currentTab)
            TabCardViewHolder.bind(holder, tab, isSelected)
            // The listeners capture the tab bound at this position, so they are rebound on every
            // bind rather than set once in onCreateViewHolder.
            holder.itemView.setOnClickListener { onItemClick(this@TabTrayFragment, tab, it) }
            holder.closeClickView.setOnClickListener { onCloseClick(this@TabTrayFragment, tab, it) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabCardViewHolder {
            // tabWidth is recomputed from the parent's current size before each card is made, so
            // newly created cards follow rotation or resize. The value is then passed to the card
            // factory.
            computeTabWidth(parent.getWidth(), parent.getHeight())
            return TabCardViewHolder.create(parent, FrameLayout.LayoutParams.MATCH_PARENT, tabWidth, false)
        }

        override fun onViewRecycled(holder: TabCardViewHolder) {
            // Resetting the url stops a recycled holder from matching a screenshot event in
            // onTabScreenshot for the tab it showed before. Clearing the listeners drops their
            // references to that tab.
            holder.tabUrl = ""
            holder.itemView.setOnClickListener(null as android.view.View.OnClickListener?)
            holder.itemView.setSelected(false)
            holder.closeClickView.setOnClickListener(null as android.view.View.OnClickListener?)
        }
    }

    /**
     * The constructor takes the new list first and the old list second. setCurrentTab passes the
     * visible tabs after the close, then a copy taken before it.
     */
    private class TabDiffCallback(private val newList: List<TabController>, private val oldList: List<TabController>) : DiffUtil.Callback() {
        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        /**
         * Always true, so the diff only dispatches insertions, removals and moves. Card contents
         * are refreshed later by notifyDataSetChanged in postFinishRefresh.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Items are matched by TabController equality. Closing one tab therefore shows up as a
            // single removal at its old position.
            return newList[newItemPosition] == oldList[oldItemPosition]
        }
    }

    /**
     * A drag direction of 0 disables reordering, and the swipe directions come from the caller.
     * The fragment is held weakly, so the helper does not keep it alive; once the fragment is
     * cleared, a swipe does nothing.
     */
    private class SwipeCallback(private val fragmentRef: WeakReference<TabTrayFragment>, swipeDirs: Int) : ItemTouchHelper.SimpleCallback(0, swipeDirs) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val position = viewHolder.adapterPosition
            val tabs = TabManager.getVisibleTabs()
            // The adapter position is -1 when the holder has already left the adapter, and the
            // visible list may have shrunk since. Either case ignores the swipe instead of closing
            // the wrong tab.
            if (position < 0 || position >= tabs.size) return
            fragmentRef.get()?.setCurrentTab(tabs[position])
        }

        override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
            // Halving the minimum fling speed lets a quicker, shorter flick count as a swipe.
            return defaultValue * 0.5f
        }

        override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
            // Doubling the cap means faster flings are still treated as swipes rather than being
            // clamped.
            return defaultValue * 2.0f
        }

        override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
            // With the library default of 0.5, a card counts as swiped once it has moved a quarter
            // of its width.
            return super.getSwipeThreshold(viewHolder) * 0.5f
        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            // This is ItemTouchHelper's swipe state. Alpha falls linearly and reaches 0 after the
            // card moves half the list width; for example, with a width of 1000 and dX = 250,
            // alpha is 1 - 250/500 = 0.5.
            if (actionState == 1) {
                val width = recyclerView.getWidth() / 2.0f
                val abs = 1.0f - (Math.abs(dX) / width)
                viewHolder.itemView.setAlpha(abs)
            }
            // Still called, because the base class is what actually translates the card.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    private fun applyWindowColors() {
        // Returns without effect when the fragment is not attached to an activity.
        val window = this.activity?.window ?: return
        window.setStatusBarColor(ThemeColors.backgroundSecondary)
        // With a wallpaper the icon colour follows the wallpaper setting; otherwise it always
        // passes true.
        setNavigationBarDark(window, if (AppSettings.isWallpaperActive) AppSettings.isWhiteIconTextForWallpaper else true)
        window.setNavigationBarColor(ThemeColors.toolbarColor)
        setStatusBarDark(window, true)
    }

    fun finishTabTray() {
        (this.activity as? BrowserActivity)?.closeTabTray()
    }

    private fun addNewTab() {
        TabManager.openHomeTab()
        finishTabTray()
    }

    /**
     * Reached from the done button and when the sheet is dragged fully hidden. The tray only
     * closes once a tab of the current mode is selected, or a new home tab has been opened.
     */
    fun selectOrCloseTab() {
        val currentTab = TabManager.currentTab

        // 如果当前 Tab 存在，且模式和当前 PrivateMode 一致，直接关闭抽屉返回
        if (currentTab != null && currentTab.isPrivate == PrivateMode.isPrivateMode()) {
            finishTabTray()
            return
        }

        // 模式不一致或当前没选中Tab，尝试取第一个 Tab
        val firstTab = TabManager.getVisibleTabs().firstOrNull()
        if (firstTab == null) {
            // 没找到，创建一个新的 Tab
            addNewTab()
        } else {
            // 找到了，切换到它，并关闭抽屉
            TabManager.selectTab(firstTab)
            finishTabTray()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on resume so the bars match the tray again after another screen has recoloured
        // them.
        applyWindowColors()
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        applyWindowColors()
    }

    private fun confirmClearAll() {
        // While the preference is false, the user is asked first; the dialog's buttons hand this
        // fragment to their listener classes. Once it is true, tabs are reset at once.
        if (!AppGlobals.getBooleanPref("showClearAllHint")) {
            requireActivity().alert(R.string.clear_all_tabs_hint, R.string.hint) {
                iconResource = R.drawable.bottom_tab_icon
                positiveButton(android.R.string.ok, ClearAllDialogListener(this@TabTrayFragment))
                negativeButton(R.string.don_t_remind, ClearAllHintDialogListener(this@TabTrayFragment))
            }
        } else {
            resetTabs()
        }
    }

    private fun ensureTabExists() {
        // Checks the full tab list, not just the visible tabs of the current mode.
        if (TabManager.tabs.isEmpty()) {
            TabManager.openHomeTab()
        }
    }

    /**
     * Outside private mode, a fresh home tab is opened and the tray closes. In private mode the
     * tray stays open, so the placeholder and grid are refreshed in place.
     */
    internal fun resetTabs() {
        TabManager.closeOtherTabs(false)
        if (!PrivateMode.isPrivateMode()) {
            addNewTab()
        } else {
            updatePrivateView()
            adapter?.notifyDataSetChanged()
        }
    }

    fun setCurrentTab(tab: TabController) {
        // Must be captured before closeTab, or the diff would compare two identical lists and
        // animate nothing.
        val oldList = TabManager.getVisibleTabs()
        TabManager.closeTab(tab, false)
        val diff = DiffUtil.calculateDiff(TabDiffCallback(TabManager.getVisibleTabs(), oldList), false)
        // Needs the adapter created in onCreateView, so this must not run before the view exists.
        diff.dispatchUpdatesTo(adapter!!)
        if (!PrivateMode.isPrivateMode() && TabManager.currentTab == null) {
            addNewTab()
        } else {
            // Posted so the diff's removal has been handed to the RecyclerView before the animator
            // is checked.
            Handler().post { afterItemAnimation(this) }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        applyWindowColors()
        // Must be matched by the unregister in onDestroyView.
        AppGlobals.appEventBus.register(this)
        bottomSheet?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, slideOffset: Float) {
                // 让导航栏随着滑动往外滑动
                val translation: Float
                // Negative offsets run from 0 at collapsed to -1 at hidden. For example, with a
                // peek height of 800 and an offset of -0.5, the toolbar moves down 400 px together
                // with the sheet.
                if (slideOffset < 0.0f) {
                    translation = bottomSheet!!.peekHeight * (-slideOffset)
                    toolBar.translationY = translation
                } else {
                    // 向上展开时导航栏回到原位
                    toolBar.translationY = 0.0f
                }
            }

            override fun onStateChanged(view: View, newState: Int) {
                // 如果往下滑动到最底部，直接关闭抽屉
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    selectOrCloseTab()
                }
            }
        })
        // The sheet starts hidden; the pre-draw listener below receives the view, its observer and
        // this fragment.
        bottomSheet?.state = BottomSheetBehavior.STATE_HIDDEN
        val viewTreeObserver = view.getViewTreeObserver()
        viewTreeObserver.addOnPreDrawListener(StaticPreDrawListener(view, viewTreeObserver, this))
        // Shows the placeholder at once if the tray opens in private mode with no tabs.
        updatePrivateView()
    }

    @Subscribe
    fun onTabScreenshot(taggedId: TaggedId) {
        var i = 0
        val size = TabManager.count
        if (size > 0) {
            do {
                val next = i + 1
                val holder = recyclerView?.findViewHolderForAdapterPosition(i) as? TabCardViewHolder
                if (holder != null && holder.tabUrl == taggedId.id) {
                    val tab = TabManager.getVisibleTabs()[i]
                    // Clears the old Glide request on the snapshot view so the rebind loads the
                    // new screenshot.
                    Glide.with(holder.snapshotImageView).clear(holder.snapshotImageView)
                    TabCardViewHolder.bind(holder, tab, tab == TabManager.currentTab)
                    return
                }
                i = next
            } while (next < size)
        }
    }

    private fun onPrivateButtonClick(weakSelf: WeakReference<TabTrayFragment>, view: View) {
        // view ignored
        weakSelf.get()?.togglePrivateMode()
    }

    private fun onAddButtonClick(weakSelf: WeakReference<TabTrayFragment>, view: View) {
        // view ignored
        weakSelf.get()?.addNewTab()
    }

    private fun onDoneButtonClick(weakSelf: WeakReference<TabTrayFragment>, view: View) {
        // view ignored
        weakSelf.get()?.selectOrCloseTab()
    }

    private fun onCloseAllClick(weakSelf: WeakReference<TabTrayFragment>, view: View) {
        // view ignored
        weakSelf.get()?.confirmClearAll()
    }

    private fun onClearTabsClick(weakSelf: WeakReference<TabTrayFragment>, view: View) {
        // view ignored
        weakSelf.get()?.confirmClearAll()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        applyWindowColors()
        val weakSelf = WeakReference(this)
        // Without a context no view is built, and the fragment shows nothing.
        val fragmentContext = context ?: return null

        return fragmentContext.coordinatorLayout {
            backgroundColor = ThemeColors.backgroundSecondary
            layoutParams = CoordinatorLayout.LayoutParams(matchParent, matchParent)
            // The root takes clicks so taps on empty space do not fall through to the browser
            // below.
            setOnClickListener { consumeRootClick(it) }

            recyclerView {
                setLayoutManager(GridLayoutManager(fragmentContext, spanCount).also {
                    recyclerViewLayoutManage = it
                })
                setAdapter(TabAdapter().also {
                    this@TabTrayFragment.adapter = it
                })

                attachSwipeHelper(this)

                // Incognito puts the toolbar at the top, so the padding goes on top there;
                // otherwise it goes on the bottom, keeping the last row clear of the bottom
                // toolbar.
                setPaddingRelative(
                    TabTrayDimens.tabTrayItemSpace,
                    if (AppGlobals.incognito) UiUtils.bottomBarHeight else 0,
                    0,
                    if (AppGlobals.incognito) 0 else UiUtils.bottomBarHeight
                )
            }.lparams(width = matchParent, height = matchParent) {
                if (!AppGlobals.incognito) {
                    val sheetBehavior = UserLockBottomSheetBehavior<RecyclerView>()
                    // Computed here while tabWidth may still be 0, then corrected in
                    // scrollToCurrentTab and postFinishRefresh.
                    sheetBehavior.peekHeight = computePeekHeight()
                    sheetBehavior.isHideable = true
                    bottomSheet = sheetBehavior
                    behavior = sheetBehavior
                }
            }.also { recyclerView = it }

            privateView = frameLayout {
                // Hidden by default; updatePrivateView shows it only in private mode with no tabs.
                visibility = View.GONE

                // 主标签
                textView {
                    setText(R.string.private_str)
                    textColor = if (AppSettings.isWallpaperActive) ThemeColors.textOnDark else if (DarkModeManager.isNightMode())
                        ThemeColors.textOnDark
                    else
                        Color.WHITE
                    textAlignment = View.TEXT_ALIGNMENT_CENTER // center
                    textSize = 18.0f
                    setStrokeLight()
                }.lparams(matchParent, wrapContent)

                // 描述说明
                textView {
                    setText(R.string.alook_won_t_remember_any_of_your_history_or_cookies_but_new_bookmarks_will_be_saved_)
                    textColor = if (AppSettings.isWallpaperActive) ThemeColors.textOnDark else if (DarkModeManager.isNightMode())
                        ThemeColors.textOnDark
                    else
                        Color.WHITE
                    textAlignment = View.TEXT_ALIGNMENT_CENTER // center
                    textSize = 15.0f
                    padding = dip(20)
                    setStrokeLight()
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(44)
                }
            }.lparams(matchParent, dip(240)) {
                gravity = Gravity.CENTER
            }

            toolBar = relativeLayout {
                backgroundColor = ThemeColors.toolbarColor
                setOnClickListener { consumeToolbarClick(it) }
                val actionForegroundColor = if (DarkModeManager.isNightMode()) ThemeColors.textOnDark else Color.WHITE

                // The background stacks the theme's borderless ripple over a rounded rectangle
                // inset 12dp sideways and commonMargin vertically. That rectangle is wrapped by
                // DrawableFactory.createSelectedStateDrawable.
                privateBtn = ankoView({ Button(it, null) }, theme = 0) {
                    setSingleLine(true)
                    isAllCaps = false
                    setPadding(0, 0, 0, 0)
                    setText(R.string.private_str)

                    val outValue = TypedValue()
                    context.theme.resolveAttribute(
                        android.R.attr.selectableItemBackgroundBorderless,
                        outValue, true
                    )
                    val rippleDrawable = resources.getDrawable(outValue.resourceId, fragmentContext.theme)
                    val normalDrawable = DrawableFactory.createRoundedRect(ThemeColors.pressedColor, dip(2))
                    background = LayerDrawable(arrayOf(rippleDrawable,
                        DrawableFactory.createSelectedStateDrawable(null, InsetDrawable(normalDrawable,
                            dip(12), UiUtils.commonMargin,
                            dip(12), UiUtils.commonMargin)
                        )
                    ))

                    setTextColor(
                        ThemeColors.createSelectedColors(actionForegroundColor, Color.WHITE,
                            if (DarkModeManager.isDarkOrNightMode()) ThemeColors.textOnDark
                        else ThemeColors.hintOnLight))
                    setOnClickListener { onPrivateButtonClick(weakSelf, it) }
                    stateListAnimator = null
                    // Kept in sync with private mode by togglePrivateMode.
                    isSelected = PrivateMode.isPrivateMode()
                    setTextSizeSp(17f)
                    // Overrides the zero padding set at the start of this block.
                    setPadding(UiUtils.sideMargin, UiUtils.commonMargin, UiUtils.sideMargin, UiUtils.commonMargin)
                }.lparams(wrapContent, matchParent) {
                    // Refers to the add button's id, which is assigned below; RelativeLayout
                    // resolves the rule at layout time.
                    addRule(RelativeLayout.START_OF, R.id.tab_tray_add_btn)
                }

                imageButton {
                    id = R.id.tab_tray_add_btn
                    setBorderlessBackground()
                    setColorFilter(actionForegroundColor)
                    setOnClickListener { onAddButtonClick(weakSelf, it) }
                    stateListAnimator = null
                    setImageResource(R.drawable.ic_action_add)
                }.lparams(UiUtils.bottomBarHeight * 2, matchParent) {
                    // In incognito the add button sits just before done at the end; otherwise it
                    // is centred with done to its right.
                    if (AppGlobals.incognito) {
                        addRule(RelativeLayout.START_OF, R.id.tab_tray_done_btn)
                    } else {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }

                ankoView({ Button(it, null) }, theme = 0) {
                    setSingleLine(true)
                    isAllCaps = false
                    setPadding(0, 0, 0, 0)
                    id = R.id.tab_tray_done_btn
                    setTextSizeSp(17f)
                    setText(R.string.done)
                    textColor = actionForegroundColor
                    setBorderlessBackground()
                    setOnClickListener { onDoneButtonClick(weakSelf, it) }
                    stateListAnimator = null
                    minWidth = UiUtils.bottomBarHeight
                }.lparams(wrapContent, matchParent) {
                    if (AppGlobals.incognito) {
                        alignParentEnd()
                    } else {
                        addRule(RelativeLayout.END_OF, R.id.tab_tray_add_btn)
                    }
                }

                // 关闭全部 按钮
                ankoView({ Button(it, null) }, theme = 0) {
                    setSingleLine(true)
                    isAllCaps = false
                    setPadding(0, 0, 0, 0)
                    // Hidden in incognito, where the top-right clear button takes its place.
                    setHidden(AppGlobals.incognito)
                    setTextSizeSp(17f)
                    setText(R.string.close_all)
                    textColor = actionForegroundColor
                    setBorderlessBackground()
                    setOnClickListener { onCloseAllClick(weakSelf, it) }
                    stateListAnimator = null
                    minWidth = UiUtils.bottomBarHeight
                }.lparams(wrapContent, matchParent) {
                    // With no horizontal rule, it sits at the start edge offset by this margin.
                    marginStart = UiUtils.commonMargin
                }
            }.lparams(width = matchParent, height = UiUtils.bottomBarHeight) {
                // Without this gravity, the incognito toolbar keeps the default top placement,
                // matching the top padding on the grid.
                if (!AppGlobals.incognito) {
                    gravity = Gravity.BOTTOM
                }
            }

            // 右上角清除按钮
            imageButton {
                // Visible only in incognito, the reverse of the close-all button.
                setHidden(!AppGlobals.incognito)
                setBorderlessBackground()

                setOnClickListener { onClearTabsClick(weakSelf, it) }
                setImageResource(R.drawable.clear_tabs)
            }.lparams(UiUtils.bottomBarHeight, UiUtils.bottomBarHeight) {
                gravity = Gravity.END
                setMargins(0, UiUtils.commonMargin, UiUtils.commonMargin, 0)
            }
        }
    }

    private fun consumeRootClick(view: View) {
        // Swallows clicks so they don't reach the views below
    }

    fun selectAndClose(tab: TabController) {
        // Called when a card is tapped.
        TabManager.selectTab(tab)
        finishTabTray()
    }

    private fun consumeToolbarClick(view: View) {
        // Swallows clicks so they don't reach the views below
    }

    /**
     * Uses a two-column row count (index / 2). Example: tabWidth 400, spacing 20, commonMargin 30,
     * bar 150 and 5 tabs give a peek of 1020, a header of 870 and a card size of 420, so 870 / 420
     * = 2 rows fit. Index 4 is row 2, which expands the sheet; index 3 is row 1, which collapses
     * it.
     */
    fun scrollToCurrentTab() {
        bottomSheet?.peekHeight = computePeekHeight()

        val bottomSheetHeaderHeight = computePeekHeight() - UiUtils.bottomBarHeight
        val cardWidth = tabWidth + TabTrayDimens.tabTrayItemSpace
        // This is -1 with no current tab, and Kotlin's -1 / 2 is 0, which is treated as the first
        // row.
        val currentTabIndex = TabManager.getVisibleTabs().indexOf(TabManager.currentTab)

        if (currentTabIndex / 2 >= bottomSheetHeaderHeight / cardWidth) {
            bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        TabManager.currentTab?.let {
            // Scrolls the current tab to half the grid's measured height from the top; when there
            // is no current tab nothing scrolls.
            recyclerViewLayoutManage.scrollToPositionWithOffset(TabManager.getVisibleTabs().indexOf(it),
                (recyclerView?.getMeasuredHeight() ?: 0) / 2
            )
        }
    }

    fun computeTabWidth(width: Int, height: Int) {
        // Portrait cards are taller than the column (1.43), while landscape cards are shorter
        // (0.75).
        val aspectRatio: Double = if (width > height) 0.75 else 1.43
        // Integer division happens before the ratio is applied. Example: width 1080, height 1920,
        // spacing 20 and 2 columns give (1080 - 60) / 2 = 510, and 510 × 1.43 = 729.3, truncated
        // to 729.
        tabWidth = ((width - TabTrayDimens.tabTrayItemSpace * (spanCount + 1)) / spanCount * aspectRatio).toInt()
    }

    // 根据列表不同的状态自己去调整高度
    private fun computePeekHeight(): Int {
        val peekHeight: Int
        // More than two tabs shows two rows above the bar; otherwise one row is shown and the bar
        // height is counted twice. Example with tabWidth 729, margin 30, spacing 20 and bar 150: 3
        // tabs give 1638 + 30 + 40 + 150 = 1858, while 2 tabs give 729 + 30 + 20 + 300 = 1079.
        if (TabManager.count > 2) {
            peekHeight = tabWidth * 2 + UiUtils.commonMargin + TabTrayDimens.tabTrayItemSpace * 2 + UiUtils.bottomBarHeight
        } else {
            peekHeight = tabWidth + UiUtils.commonMargin + TabTrayDimens.tabTrayItemSpace + UiUtils.bottomBarHeight * 2
        }
        return peekHeight
    }

    private fun attachSwipeHelper(view: RecyclerView) {
        itemTouchHelper =
            ItemTouchHelper(SwipeCallback(WeakReference(this@TabTrayFragment), 48))
        itemTouchHelper?.attachToRecyclerView(view)
    }

    /**
     * The order matters: the mode flips first, then a tab is ensured when leaving private mode,
     * the selection is restored and the grid is refreshed for the new mode. Scrolling is posted so
     * it runs after the refreshed layout.
     */
    private fun togglePrivateMode() {
        PrivateMode.setPrivateMode(!PrivateMode.isPrivateMode())
        privateBtn.setSelected(PrivateMode.isPrivateMode())

        if (!PrivateMode.isPrivateMode()) {
            ensureTabExists()
        }

        TabManager.restoreSelection()
        adapter?.notifyDataSetChanged()
        updatePrivateView()

        // 这里用 Handler 等布局更新完就要检查
        Handler().post { postScrollToCurrentTab(this) }
    }

    private fun updatePrivateView() {
        // Locking the sheet and collapsing it keeps the empty private grid from being dragged
        // while the placeholder is shown.
        if (PrivateMode.isPrivateMode() && TabManager.count == 0) {
            privateView.setVisibility(View.VISIBLE)
            bottomSheet?.locked = true
            bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            privateView.setVisibility(View.GONE)
            bottomSheet?.locked = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppGlobals.appEventBus.unregister(this)
        // Leaves at least one tab behind when the tray view goes away.
        ensureTabExists()
    }

    /**
     * Posted so the refresh runs after the current frame. Up to four tabs fit without expanding,
     * so the sheet collapses back to its peek.
     */
    private fun postFinishRefresh(f: TabTrayFragment) {
        Handler().post(Runnable {
            f.adapter?.notifyDataSetChanged()
            f.updatePrivateView()
            f.bottomSheet?.peekHeight = f.computePeekHeight()

            if ((TabManager.count) <= 4) {
                f.bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        })
    }

    private fun afterItemAnimation(f: TabTrayFragment) {
        // The listener runs at once if no animation is running, or else when the running
        // animations finish.
        f.recyclerView?.itemAnimator?.isRunning {
            postFinishRefresh(f)
        }
    }

    private fun postScrollToCurrentTab(f: TabTrayFragment) {
        // Kept as a separate step so togglePrivateMode can post it after layout.
        f.scrollToCurrentTab()
    }
}
