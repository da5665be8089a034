/*
 * Edit-finished callback that ignores its string and refreshes the extension list.
 */
package alook.browser.settings

class ExtensionListRefresher(private val fragment: ExtensionListFragment) : (String) -> Unit {
  override fun invoke(it: String) {
    fragment.refreshList()
  }
}
