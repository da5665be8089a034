/*
 * Moves the page indicator and saves the page through setMenuSpace, which syncPagerPosition reads
 * back.
 */
package alook.browser.menu

import java.lang.ref.WeakReference

internal class PageSelectedCallback(private val ownerRef: WeakReference<BrowserMenuPopup>) :
    (Int) -> Unit {
    override fun invoke(page: Int) {
        ownerRef.get()?.pageControl?.currentPage = page
        MenuItems.setMenuSpace(page)
    }
}
