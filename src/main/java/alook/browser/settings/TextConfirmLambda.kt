/*
 * Reloads the extension list once text is confirmed, ignoring the text itself.
 */
package alook.browser.settings

internal class TextConfirmLambda(private val panel: ExtensionListFragment) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        panel.refreshList()
    }
}
