/*
 * Handles a choice made for a saved site. Choice 0 opens the site's URL in the background through
 * the current activity, and does nothing if there is none. Any other value asks the host fragment
 * to delete the site.
 */
package alook.browser.search

import alook.browser.AppGlobals
import alook.browser.model.Site

internal class ChoiceHandler(
    private val item: Site,
    private val host: SearchFragment
) : Function1<Int, Unit> {
    override fun invoke(choice: Int) {
        onChoiceSelected(choice)
    }

    fun onChoiceSelected(choice: Int) {
        if (choice == 0) {
            val activity = AppGlobals.currentActivity
            activity?.openInBackground(item.url)
        } else {
            host.onSiteDeleted(item)
        }
    }
}
