/*
 * On a page change, moves the page control to the new page and marks navigation as current only on
 * page 0 while the page control is shown.
 */
package alook.browser.homepage

internal class PageChangeListener(private val fragment: HomePagesFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        fragment.pageControl?.currentPage = position
        HomePagesFragment.setCurrentNavigation(fragment.shouldShowPageControl() && position == 0)
    }
}
