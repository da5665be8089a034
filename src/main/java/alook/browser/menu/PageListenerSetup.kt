/*
 * Wires the pager's page-change listener so each selected page goes to PageSelectedCallback,
 * holding the popup only through a weak reference.
 */
package alook.browser.menu

import org.jetbrains.anko.support.v4.__ViewPager_OnPageChangeListener
import java.lang.ref.WeakReference

internal class PageListenerSetup(private val ownerRef: WeakReference<BrowserMenuPopup>) :
    (__ViewPager_OnPageChangeListener) -> Unit {
    override fun invoke(listener: __ViewPager_OnPageChangeListener) {
        listener.onPageSelected(PageSelectedCallback(ownerRef))
    }
}
