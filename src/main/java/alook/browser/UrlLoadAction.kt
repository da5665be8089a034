/*
 * String callback that loads the URL through the activity's single-argument loadUrlFromSearch.
 */
package alook.browser

internal class UrlLoadAction(private val activity: BrowserActivity) : (String) -> Unit {
    override fun invoke(url: String) = loadUrl(url)

    private fun loadUrl(url: String) {
        activity.loadUrlFromSearch(url)
    }
}
