/*
 * Menu callback that deletes the site path at its captured position; the argument passed in is
 * ignored.
 */
package alook.browser.settings

/*
 * Local Variables:
 * tab-width: 4
 * end:
 */

internal class DeleteSiteAction(
        private val adapter: SitePathAdapter2,
        private val position: Int): (Int) -> Unit {
    override fun invoke(p1: Int) {
        adapter.deleteSite(position)
    }
}
