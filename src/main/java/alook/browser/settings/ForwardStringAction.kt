/*
 * A string callback that ignores its argument and refreshes the fragment's list.
 */
package alook.browser.settings

private class ForwardStringAction(private val fragment: ExtensionListFragment) : (String) -> Unit {
    override fun invoke(it: String) {
        fragment.refreshList()
    }
}
