/*
 * Passes the text from a name input to the fragment's search filter.
 */
package alook.browser.files.fragment

internal class NameInputAction(private val fragment: FileListFragment2) : Function1<String, Unit> {
    override fun invoke(it: String) {
        fragment.applySearchFilterFromCallback(it)
    }
}
