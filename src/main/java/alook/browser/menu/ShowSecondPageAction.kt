/*
 * Animates the menu pager to page 1, if the pager still exists.
 */
package alook.browser.menu

internal class ShowSecondPageAction(private val owner: BrowserMenuPopup) : () -> Unit {
    override fun invoke() {
        owner.pager?.setCurrentItem(1, true)
    }
}
