/*
 * Runnable that reloads the given HomepageFragment's site configuration, then makes its expandable
 * list adapter redraw from it.
 */
package alook.browser.homepage

import android.widget.BaseExpandableListAdapter

class NavigationRefreshTask(private val navigation: HomepageFragment) : Runnable {

    override fun run() {
        HomepageFragment.reloadSiteConfig(navigation)
        val adapter = HomepageFragment.getNavigationList(navigation).expandableListAdapter as BaseExpandableListAdapter
        adapter.notifyDataSetChanged()
    }
}
