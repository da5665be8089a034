/*
 * String callback that loads the URL through the activity's loadUrlFromSearch with the flag set to
 * true.
 */
package alook.browser

internal class OpenUrlInNewTabAction(private val activity: BrowserActivity) : (String) -> Unit {
    override fun invoke(url: String) = openUrlInNewTab(url)

    private fun openUrlInNewTab(url: String) {
        activity.loadUrlFromSearch(url, true)
    }
}
