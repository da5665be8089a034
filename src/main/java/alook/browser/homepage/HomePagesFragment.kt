/*
 * Hosts the home screen as a ViewPager with a small page indicator on top, holding either one page
 * (a HomeFragment) or two (a HomepageFragment at index 0 and a HomeFragment at index 1) depending
 * on shouldShowPageControl. The starting page and later restores come from a boolean kept in the
 * default shared preferences, not from saved view state. The indicator fades out three seconds
 * after it is shown. Page restores are ignored for one second after each visibility change. A
 * companion flag shared by every instance lets other code ask for a one-time rebuild on the next
 * visibility change.
 */
package alook.browser.homepage

import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.setHidden
import alook.browser.settings.AppSettings
import alook.browser.utils.ThemeColors
import alook.browser.widget.UIPageControl
import alook.browser.UiUtils

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.wrapContent

@Suppress("DEPRECATION")
class HomePagesFragment : Fragment() {

    var delegate: HomeFragmentDelegate? = null
    internal var pager: ViewPager? = null
    internal var pageControl: UIPageControl? = null
    /**
     * Recreated on each scheduleHide; showControls cancels through it, so a pending fade is
     * dropped whenever the indicator is shown again.
     */
    private var hideHandler: Handler? = null
    private var autoScrollHandler: Handler? = null
    /**
     * Guards restoreCurrentPage: false for the first 1000 ms after each onVisibilityChanged call,
     * or until resumeSitesPage sets it.
     */
    private var autoScrollEnabled = false
    private var homeFragment: HomeFragment? = null
    private var sitesFragment: HomepageFragment? = null

    private fun hideControls() {
        pageControl?.animate()?.alpha(0f)?.start()
    }

    internal fun showControls() {
        hideHandler?.removeCallbacksAndMessages(null)
        pageControl?.animate()?.alpha(1f)?.start()
    }

    internal fun scheduleHide() {
        if (pageControl == null) return
        // Any earlier pending fade is cancelled first, so repeated calls restart the 3000 ms
        // countdown instead of stacking.
        hideHandler?.removeCallbacksAndMessages(null)
        hideHandler = Handler().apply {
            postDelayed({ hideControls() }, 3000)
        }
    }

    fun shouldShowPageControl(): Boolean {
        return AppGlobals.testMode && AppSettings.isShowNavigationPage
    }

    fun onVisibilityChanged(visible: Boolean) {
        // The companion flag is consumed here once, whatever the value of visible, so visibility,
        // page count and pages are rebuilt a single time.
        if (pendingRefresh) {
            pageControl?.setHidden(!shouldShowPageControl())
            refreshPager()
            pendingRefresh = false
        }
        autoScrollEnabled = false
        autoScrollHandler?.removeCallbacksAndMessages(null)
        // A new Handler replaces the old one after its callbacks are cleared, so only the latest
        // visibility change re-enables scrolling.
        autoScrollHandler = Handler().apply {
            postDelayed({ autoScrollEnabled = true }, 1000)
        }
        homeFragment?.refresh(visible)
    }

    fun refreshPager() {
        pager?.adapter?.notifyDataSetChanged()
    }

    fun switchToSitesPage() {
        // Acts only when two pages exist and the second is showing: 500 ms later it animates to
        // index 0, then after another 1000 ms runs PagerSelectAction.
        if (shouldShowPageControl() && pager?.currentItem == 1) {
            UiUtils.runDelayed(500) {
                pager?.setCurrentItem(0, true)
                UiUtils.runDelayed(1000, PagerSelectAction(this))
            }
        }
    }

    fun restoreCurrentPage() {
        // Skipped with one page, or inside the one-second window after a visibility change.
        if (!shouldShowPageControl() || !autoScrollEnabled) return
        showControls()
        scheduleHide()
        // The navigation page (0) when the stored navigation flag is true, otherwise the sites (1).
        pager?.setCurrentItem(if (isCurrentNavigation()) 0 else 1)
    }

    fun resumeSitesPage() {
        // With the stored flag false, this bypasses the one-second guard, so restoreCurrentPage
        // moves straight to index 1.
        if (!isCurrentNavigation()) {
            autoScrollEnabled = true
            restoreCurrentPage()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val parentContext = this.context ?: return super.onCreateView(inflater, container, savedInstanceState)
        val containerView = parentContext.frameLayout {
            // 1 only when two pages exist and the stored flag is false; for example, with the
            // indicator shown and the flag false, both pager and indicator start on the second
            // page.
            val initialPage = if (shouldShowPageControl() && !isCurrentNavigation()) 1 else 0
            val viewPagerView = viewPager {
                id = R.id.homepage_viewpager
                // Saving is off so the pager never restores its own position; the start page
                // always comes from the stored flag.
                isSaveEnabled = false
                backgroundColor = if (AppSettings.isWallpaperActive) ThemeColors.TRANSPARENT else ThemeColors.backgroundPrimary
                adapter = HomePagerAdapter(childFragmentManager)
                if (initialPage != 0) {
                    currentItem = 1
                }
                onPageChangeListener {
                    onPageScrollStateChanged(RefreshActionHandler(this@HomePagesFragment))
                    onPageSelected(PageChangeListener(this@HomePagesFragment))
                }
            }.lparams(matchParent, matchParent)
            pager = viewPagerView
            val pageIndicator = ankoView({ UIPageControl(true, 2, it) }, theme = 0) {
                setHidden(!shouldShowPageControl())
                if (initialPage != 0) {
                    currentPage = 1
                }
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = 2
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
            pageControl = pageIndicator
            // Starts the three-second fade as soon as the view is built.
            scheduleHide()
        }
        return containerView
    }

    private inner class HomePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return if (this@HomePagesFragment.shouldShowPageControl()) 2 else 1
        }

        override fun getItemPosition(any: Any): Int {
            // Returning POSITION_NONE makes notifyDataSetChanged re-request every page, so a count
            // change between 1 and 2 takes effect.
            return PagerAdapter.POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            // With a single page, index 0 is the HomeFragment; only with two pages does index 0
            // hold the HomepageFragment.
            val fragment = if (count > 1 && position == 0) {
                sitesFragment ?: HomepageFragment()
            } else {
                homeFragment ?: HomeFragment()
            }
            if (fragment is HomeFragment) {
                homeFragment = fragment as HomeFragment
            } else if (fragment is HomepageFragment) {
                sitesFragment = fragment as HomepageFragment
            }
            // The delegate is passed on only here, so a delegate set after a page was created
            // reaches it only on the next getItem call.
            fragment.setHomeDelegate(delegate)
            return fragment
        }
    }

    /** After the settings were reset: back to the first page, with the sites read again. */
    fun reset() {
        // Jumps without animation before the rebuild, so the pager lands on index 0 whatever the
        // new count.
        pager?.setCurrentItem(0, false)
        refreshPager()
        homeFragment?.refresh(true)
    }

    fun release() {
        // Reapplies the wallpaper-dependent background and indicator colors, then asks both cached
        // pages to reload.
        pager?.backgroundColor = if (AppSettings.isWallpaperActive) ThemeColors.TRANSPARENT else ThemeColors.backgroundPrimary
        pageControl?.updateColors()
        homeFragment?.reloadIfAttached()
        sitesFragment?.notifyNavigationChanged()
    }

    companion object {
        /**
         * Companion state, so it is shared by all instances and survives this fragment being
         * recreated.
         */
        private var pendingRefresh = false

        fun setCurrentNavigation(value: Boolean) {
            // apply() updates the in-memory value at once and writes to disk in the background, so
            // isCurrentNavigation sees the new value immediately.
            AppGlobals.defaultPrefs.edit().putBoolean("isCurrentNavigation", value).apply()
        }

        fun isCurrentNavigation(): Boolean {
            return AppGlobals.defaultPrefs.getBoolean("isCurrentNavigation", false)
        }

        fun setPendingRefresh(value: Boolean) {
            pendingRefresh = value
        }
    }
}
