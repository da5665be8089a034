/*
 * Shows pinned sites as a grid in a RecyclerView that onCreateView builds and stores in
 * recyclerView, so every layout step depends on onCreateView having run. Once the view has a
 * measured size, a one-shot global-layout listener runs setupRecyclerView. That step derives span
 * count, padding, cell height and header height from the width in dp, then attaches the adapter.
 * refresh reloads pinned sites from SiteRepository and notifies the adapter. Tapping a site opens
 * a TipMenu to edit it in BookmarkEditActivity or delete it, and the companion writes a default
 * set of pinned sites into Realm.
 */
package alook.browser.homepage

import alook.browser.UiUtils.runDelayed
import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.bookmarkedit.BookmarkEditActivity
import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.search.SearchEngines2
import alook.browser.settings.AppSettings
import alook.browser.utils.PopupMenuListener
import alook.browser.utils.TipMenu
import alook.browser.UiUtils

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

import kotlin.math.roundToInt

import org.jetbrains.anko.dip
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.px2dip

@SuppressLint("NotifyDataSetChanged")
class HomeFragment : HomeFragmentBase(), HomeFragmentAdapterDelegate {
    /**
     * The fragment passes itself as the adapter's delegate, so item clicks come back through the
     * onItemClicked, onUrlClicked and onItemLongClicked overrides.
     */
    private val adapter = HomePageAdapter(this)
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds the menu that is currently shown, so it can be dismissed before a new one opens or
     * when the configuration changes.
     */
    private var popupMenu: TipMenu? = null
    private var visible = false

    private fun setupRecyclerView(contentView: View) {
        // Skips setup once the fragment is detached, because updateGridLayout calls
        // requireActivity.
        if (!isAdded) {
            return
        }

        // A view that has not been measured yet would give zero-width grid maths. Setup is retried
        // every 100 ms, and the view is held only weakly so a discarded view can be collected.
        if (contentView.height <= 0 || contentView.width <= 0) {
            val view = WeakReference(contentView)
            UiUtils.runDelayed(100) {
                view.get()?.also { setupRecyclerView(it) }
            }
            return
        }

        // Scale, cell height and header height are set before the adapter is attached, so the
        // first bind already uses them.
        updateGridLayout(contentView)
        recyclerView.adapter = adapter
        adapter.attachToRecyclerView(recyclerView)
    }

    private fun observeLayout(contentView: View?) {
        if (contentView == null) {
            return
        }

        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself, so each observeLayout call runs setup once rather
                // than on every later layout pass.
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                setupRecyclerView(contentView)
            }
        }
        contentView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // Asks for a redraw so that a layout pass, and with it the listener, is triggered.
        contentView.invalidate()
    }

    private fun updateGridLayout(contentView: View) {
        val remainingWidth = requireActivity().px2dip(contentView.width)
        var spanCount = if (AppSettings.isTabletLayout) 5 else 4

        val deletePadding = UiUtils.selectByPadMode(18, 28)
        // On narrow screens the side padding is a fixed fraction of the width in dp, and the
        // divisor depends on pad mode.
        var padding = remainingWidth / deletePadding

        // Wider screens override both values. For example, 700 dp gives 5 columns with 70 dp
        // padding each side, and 800 dp gives 6 columns with 100 dp.
        if (remainingWidth in 600.0..768.0) {
            spanCount = 5
            padding = remainingWidth / 10
        } else if (remainingWidth > 768.0f) {
            spanCount = 6
            padding = remainingWidth / 8
        }
        val paddingPx = requireActivity().dip(padding)
        recyclerView.setPaddingRelative(paddingPx, requireActivity().dip(15), paddingPx, requireActivity().dip(15))

        // Phones narrower than 399 dp shrink cells. At 360 dp the scale is about 0.902, and the
        // height loses tabWidth × 0.098 from the default before rounding.
        HomeCellTypes.setCellHeight(
            if (!AppSettings.isTabletLayout && remainingWidth < 399.0f) {
                // for small screen, scale every cell
                adapter.scale = remainingWidth / 399.0f
                (UiUtils.defaultHomeCellHeight - UiUtils.tabWidth * (1 - adapter.scale)).roundToInt()
            } else {
                adapter.scale = 1.0f
                if (AppSettings.isTabletLayout)
                    UiUtils.dpToPxRounded(86) else
                    UiUtils.defaultHomeCellHeight
            }
        )

        // In incognito or landscape the header takes 38.2% of the height, so 1000 px gives 382.
        // Otherwise the header is whatever height remains after 15 dp and three rows of cells
        // (four on tablets), plus 2 px.
        adapter.headerHeight = if (AppGlobals.incognito || contentView.width > contentView.height) {
            (contentView.height * 0.382).toInt()
        } else {
            contentView.height - requireActivity().dip(15) - HomeCellTypes.getCellHeight() * (if (AppSettings.isTabletLayout) 4 else 3) + 2
        }

        recyclerView.layoutManager = GridLayoutManager(context, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // View type 0 fills a whole row; every other type takes one column.
                override fun getSpanSize(position: Int) =
                    if (adapter.getItemViewType(position) == 0) spanCount else 1
            }
        }
    }

    fun deleteSite(site: Site) {
        SiteRepository.removeBookmark(site)
        // Reloads the list so the removed bookmark disappears at once.
        refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.sites = SiteRepository.getPinnedSites()
        observeLayout(view)
    }

    fun refresh(relayout: Boolean = false) {
        if (relayout) {
            // Relayout re-derives the grid from the current size before the data is reloaded.
            observeLayout(view)
        }

        adapter.sites = SiteRepository.getPinnedSites()

        try {
            // The list is read from SiteRepository again on every refresh, so the adapter always
            // shows the stored pinned sites.
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            // notifying the adapter can fail here, so retry later
            runDelayed(300) { AppGlobals.runSafely { adapter.notifyDataSetChanged() } }
        }
    }

    fun reloadIfAttached() {
        // Only notifies the adapter and does not reload sites, unlike refresh. It is skipped when
        // the fragment has no view.
        if (view != null) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onSelectionChanged(selected: Boolean) {
        visible = selected
        if (!selected) {
            popupMenu?.show()
        } else {
            // Becoming selected reloads the sites after a 70 ms delay.
            UiUtils.runDelayed(70) {
                refresh()
            }
        }
    }

    override fun onItemClicked(holder: RecyclerView.ViewHolder, site: Site) {
        val menuItems = arrayListOf(getString(R.string.edit), getString(R.string.delete))

        // Closing the previous menu first keeps at most one menu on screen.
        popupMenu?.dismiss()
        popupMenu = TipMenu(recyclerView.context, true).apply {
            // The cast assumes that site clicks come only from SiteViewHolder cells; any other
            // holder would throw here.
            val anchor = (holder as SiteViewHolder).iconContainer
            setup(anchor, menuItems, object : PopupMenuListener {
                override fun onItemSelected(index: Int) {
                    // The indexes follow the order of menuItems: 0 is edit, 1 is delete.
                    when (index) {
                        0 -> {
                            // A Realm object that has been deleted or closed is no longer valid,
                            // so its uuid is not read.
                            if (!site.isValid) {
                                return
                            }
                            activity?.apply {
                                val intent = requireActivity().intentFor<BookmarkEditActivity>("uuid" to site.uuid)
                                // With SINGLE_TOP, an editor already on top of the stack is reused
                                // instead of a second one being stacked.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                startActivity(intent)
                            }
                        }
                        1 -> deleteSite(site)
                    }
                }
            })
        }
        popupMenu?.show()
    }

    override fun onUrlClicked(url: String) {
        getHomeDelegate()?.onUrlSelected(url)
    }

    override fun onItemLongClicked(holder: RecyclerView.ViewHolder) {
        popupMenu?.dismiss()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The anchor cells move after a rotation or resize, so the menu is closed and the grid is
        // derived again for the new width.
        popupMenu?.dismiss()
        observeLayout(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a context no view is created, so recyclerView stays unset.
        if (context == null) {
            return null
        }

        return with (context!!) {
            RecyclerView(this).apply {
                // Items scroll through the padding area instead of being clipped at it.
                clipToPadding = false
                layoutParams = RecyclerView.LayoutParams(matchParent, matchParent)
                recyclerView = this
            }
        }
    }

    companion object {
        /**
         * Each seed is stored as a pinned, archived bookmark, and its icon comes from a bundled
         * asset named after the icon key.
         */
        private fun createSite(url: String, title: String, icon: String): Site {
            return Site(url, title, "file:///android_asset/icons/$icon.png").apply {
                bookmark = 1
                pinned = true
                archived = true
            }
        }

        fun seedSites() {
            val urls = ArrayList<Site>()

            // Test mode seeds 10 sites. Otherwise phones get 10 sites and tablets 7, and on
            // tablets Twitter moves after Wikipedia.
            if (AppGlobals.testMode) {
                urls.add(createSite("https://www.baidu.com/", "百度", "baidu"))
                urls.add(createSite("https://www.sogo.com/", "搜狗搜索", "sogo"))
                urls.add(createSite("https://www.google.com.hk/", "Google", "google"))
                urls.add(createSite("https://www.sm.cn/", "神马搜索", "shenma"))
                urls.add(createSite(SearchEngines2.toutiaoUrl, "头条搜索", "toutiao"))
                urls.add(createSite("https://xw.qq.com/index.htm", "腾讯网", "qq"))
                urls.add(createSite("https://m.weibo.cn/", "微博", "weibo"))
                urls.add(createSite("https://bilibili.com/", "bilibili", "bilibili"))
                urls.add(createSite("https://m.hupu.com/", "虎扑", "hupu"))
                urls.add(createSite("alook://navigator", "网址导航", "navigator"))
            } else {
                urls.add(createSite("https://www.google.com", "Google", "google"))
                urls.add(createSite("https://www.bing.com/", "Bing", "bing"))
                if (!AppSettings.isTabletLayout) urls.add(createSite("https://m.facebook.com/", "Facebook", "facebook"))
                if (!AppSettings.isTabletLayout) urls.add(createSite("https://mobile.twitter.com/", "Twitter", "twitter"))
                urls.add(createSite("https://www.amazon.com/", "Amazon", "amazon"))
                urls.add(createSite("https://www.wikipedia.org/", "Wikipedia", "wikipedia"))
                if (AppSettings.isTabletLayout) urls.add(createSite("https://mobile.twitter.com/", "Twitter", "twitter"))
                urls.add(createSite("https://m.youtube.com/", "Youtube", "youtube"))
                if (!AppSettings.isTabletLayout) urls.add(createSite("https://vimeo.com/", "Vimeo", "vimeo"))
                urls.add(createSite("https://www.yahoo.com/", "Yahoo", "yahoo"))
                if (!AppSettings.isTabletLayout) urls.add(createSite("https://www.tumblr.com/", "Tumblr", "tumblr"))
            }

            urls.forEachIndexed { i, realmSiteModel ->
                realmSiteModel.createAt = (100000 * i).toLong()
                realmSiteModel.latestVisit = (100 - i).toLong()
            }

            // All seeds are written in one transaction. copyToRealmOrUpdate overwrites an existing
            // row with the same primary key instead of adding a duplicate.
            AppGlobals.defaultRealm.executeTransaction { realm ->
                urls.forEach { realm.copyToRealmOrUpdate(it) }
            }
        }
    }
}
