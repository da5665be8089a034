/*
 * Clears recent search history, then calls purgeOldVisits with a zero argument.
 */
package alook.browser

import alook.browser.model.SiteRepository
import alook.browser.search.SearchHistory

object ResetTabState : () -> Unit {

    override fun invoke() {
        SearchHistory.clearRecentSearchHistory()
        SiteRepository.purgeOldVisits(0L)
    }

}
