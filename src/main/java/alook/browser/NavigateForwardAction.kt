/*
 * Moves forward in the view's history to an absolute index by passing the offset from the current
 * index; for example, target 5 from current index 3 navigates 2 steps.
 */
package alook.browser

import alook.browser.tab.TabWebView
import com.torbelix.xwalk.refactor.XWalkNavigationHistory

internal class NavigateForwardAction(private val view: TabWebView) : Function1<Int, Unit> {
    override fun invoke(i: Int) = navigateForwardTo(i)

    private fun navigateForwardTo(i: Int) {
        view.navigationHistory.navigate(XWalkNavigationHistory.DirectionInternal.FORWARD, i - view.navigationHistory.currentIndex)
    }
}
