/*
 * Forwards find-in-page results to the tab delegate's onScrollChanged. The tab is held weakly, and
 * results are ignored once it has been collected.
 */
package alook.browser.tab

import com.torbelix.xwalk.refactor.XWalkFindListener
import java.lang.ref.WeakReference

class TabFindListener(
    private val weakTab: WeakReference<TabController>,
) : XWalkFindListener() {
    override fun onFindResultReceived(activeMatchOrdinal: Int, numberOfMatches: Int, isDoneCounting: Boolean) {
        val tab = weakTab.get() ?: return
        tab.delegate?.onScrollChanged(tab, activeMatchOrdinal, numberOfMatches, isDoneCounting)
    }
}
