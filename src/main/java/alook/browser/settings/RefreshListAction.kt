/*
 * Passed as the close callback of a site settings page so the fragment's list is reloaded.
 */
package alook.browser.settings

/*
 * Local Variables:
 * tab-width: 4
 * end:
 */

internal class RefreshListAction(private val fragment: SiteConfigListFragment): () -> Unit {
    override fun invoke() {
        fragment.refreshList()
    }
}
