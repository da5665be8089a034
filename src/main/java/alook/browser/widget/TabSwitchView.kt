/*
 * Shows a horizontal strip of tab thumbnails over a tinted backdrop, limited to the current tab
 * and its direct neighbors in the visible tab list. tabs and currentIndex are the shared state:
 * selectNext and selectPrevious move currentIndex and rebind every card through
 * scrollToCurrentIndex, and currentSelectedTab reads the result. The view registers on the app
 * event bus when built and unregisters when detached, so onTabScreenshot can refresh the card of a
 * tab that sent a new screenshot. The first scroll waits for the first pre-draw.
 */
package alook.browser.widget

import alook.browser.AppGlobals
import alook.browser.menu.TabCardViewHolder
import alook.browser.menu.TaggedId
import alook.browser.tab.TabController
import alook.browser.tab.TabManager
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.squareup.otto.Subscribe
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import kotlin.math.floor
import alook.browser.AppGlobals.appEventBus
import alook.browser.UiUtils

class TabSwitchView(ctx: Context): _FrameLayout(ctx) {
    var recyclerView: RecyclerView

    /**
     * Holds at most three entries: the previous, current and next visible tab. It stays empty when
     * there is no current tab.
     */
    var tabs = ArrayList<TabController>()
    /**
     * Index into tabs, not into the visible tab list. It marks the highlighted card.
     */
    var currentIndex = 0

    init {
        backgroundColor = 0x9E000000.toInt()
        val visibleTabs = TabManager.getVisibleTabs()
        val currentTab = TabManager.currentTab
        if (currentTab != null) {
            // With the current tab third of five visible tabs, tabs gets the second, third and
            // fourth and currentIndex is 1. With the current tab first, only current and next are
            // added and currentIndex is 0.
            visibleTabs.indexOf(currentTab).let { idx ->
                if (idx - 1 >= 0) {
                    tabs.add(visibleTabs[idx - 1])
                }
                tabs.add(currentTab)
                if (idx + 1 < visibleTabs.size) {
                    tabs.add(visibleTabs[idx + 1])
                }
                currentIndex = tabs.indexOf(currentTab)
            }
        }

        recyclerView = recyclerView {
            layoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
            adapter = TabThumbnailAdapter()
        }.lparams(matchParent, UiUtils.dpToPxRounded(360)) {
            gravity = Gravity.BOTTOM
        }

        // Paired with the unregister in onDetachedFromWindow, so screenshot events stop reaching
        // this view once it leaves the window.
        appEventBus.register(this)
        val vto: ViewTreeObserver = viewTreeObserver
        // Runs once, because the listener removes itself on the first pre-draw. If the view is
        // shown, it scrolls to the current card and lets the frame draw. Otherwise it returns
        // false, which cancels that frame.
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (vto.isAlive) {
                    vto.removeOnPreDrawListener(this)
                }
                if (isShown) {
                    scrollToCurrentIndex()
                    return true
                }
                return false
            }
        })
    }

    /**
     * Rebinds all cards so the highlight follows currentIndex, then scrolls that card into view.
     */
    private fun scrollToCurrentIndex() {
        recyclerView.adapter?.notifyDataSetChanged()
        val llm = recyclerView.layoutManager
        if (llm is LinearLayoutManager) {
            llm.scrollToPosition(currentIndex)
        }
    }

    /**
     * Stops at the last entry and never wraps around. selectPrevious stops at 0 in the same way.
     */
    fun selectNext() {
        if (currentIndex + 1 < tabs.size) {
            currentIndex += 1
            scrollToCurrentIndex()
        }
    }

    fun selectPrevious() {
        if (currentIndex - 1 >= 0) {
            currentIndex -= 1
            scrollToCurrentIndex()
        }
    }

    /**
     * Null when tabs is empty.
     */
    val currentSelectedTab: TabController?
        get() {
            if (currentIndex >= 0 && currentIndex < tabs.size) {
                return tabs[currentIndex]
            }
            return null
        }

    inner class TabThumbnailAdapter: RecyclerView.Adapter<TabCardViewHolder>() {
        override fun getItemCount(): Int {
            return tabs.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabCardViewHolder {
            // Cards are sized so that 2.5 fit across the width when there are three tabs, and 2
            // otherwise.
            val thumbnailFactor = if (tabs.size > 2) 2.5f else 2.0f
            val marginSizeScreen = UiUtils.commonMargin
            // This value serves as the card width. For a width of 1080 px, a margin of 40 and
            // factor 2.5 it is floor((1080 - 140) / 2.5) = 376, and the height is 376 * 1.43,
            // about 537.
            val cardMargin = floor((width - marginSizeScreen * (1 + thumbnailFactor)) / thumbnailFactor).toFloat()
            return TabCardViewHolder.create(
                parent = parent,
                width = cardMargin.toInt(),
                height = (cardMargin * 1.43f).toInt(),
                popupOnClick = true
            )
        }

        override fun onBindViewHolder(holder: TabCardViewHolder, position: Int) {
            val currentTab = tabs[position]
            TabCardViewHolder.bind(holder, currentTab, currentIndex == position)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        appEventBus.unregister(this)
    }

    @Subscribe
    fun onTabScreenshot(event: TaggedId) {
        // Walks the adapter positions and refreshes only the first card whose tabUrl equals the
        // event id. Positions without a laid-out holder return null and are skipped.
        val childCount = tabs.size
        if (childCount > 0) {
            var i = 0
            do {
                val ii = i + 1
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(i) as? TabCardViewHolder
                if (viewHolder != null && viewHolder.tabUrl == event.id) {
                    val tabController = tabs[i]
                    // Clears the previous image request on the snapshot view before the rebind
                    // loads the tab's image again.
                    Glide.with(viewHolder.snapshotImageView).clear(viewHolder.snapshotImageView)
                    TabCardViewHolder.bind(viewHolder, tabController, currentIndex == i)
                    break
                }
                i = ii
            } while (ii < childCount)
        }
    }
}
