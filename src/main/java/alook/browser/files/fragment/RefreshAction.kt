/*
 * Callback with no arguments that sets the fragment's search view to visible.
 */
package alook.browser.files.fragment

internal class RefreshAction(private val fragment: FileListFragment2) : Function0<Unit> {
    override fun invoke() {
        fragment.setSearchVisible(true)
    }
}
