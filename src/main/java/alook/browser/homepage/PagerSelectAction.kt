/*
 * Scrolls the fragment's pager to page 1 with animation, if the pager exists.
 */
package alook.browser.homepage

internal class PagerSelectAction(private val fragment: HomePagesFragment) : () -> Unit {
    override fun invoke() {
        fragment.pager?.setCurrentItem(1, true)
    }
}
