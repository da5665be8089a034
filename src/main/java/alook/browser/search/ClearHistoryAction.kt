/*
 * Handles a confirmed dialog by erasing the stored recent searches, then having the host fragment
 * reset its suggestions.
 */
package alook.browser.search

import android.content.DialogInterface

internal class ClearHistoryAction(
    private val host: SearchFragment
) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        onConfirmed(dialog)
    }

    fun onConfirmed(dialog: DialogInterface) {
        SearchHistory.clearRecentSearchHistory()
        host.resetSuggestions()
    }
}
