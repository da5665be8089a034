/*
 * Maps a chosen menu index for one bookmark to an action, so it can be passed wherever a choice
 * callback is expected.
 */
package alook.browser.historyandbookmark

import alook.browser.AppGlobals
import alook.browser.model.Site

/**
 * 收藏处理
 */

internal class BookmarkChoiceHandler(
    private val bookmark: Site,
    private val listener: HistoryFragment
) :
    Function1<Int, Unit> {
    override operator fun invoke(p: Int) = handleChoice(p)

    //处理收藏的选择
    private fun handleChoice(i: Int) {
        if (i == 0) {
            // Index 0 opens the URL; every other index deletes.
            AppGlobals.currentActivity?.openInBackground(bookmark.url)
        } else {
            listener.deleteSiteOnClick(bookmark)
        }
    }
}
