/*
 * Handles a named event with a string payload for one tab. Invoking it with a Context runs
 * handleEvent, which checks the event name against four known values and ignores any other name.
 * Reader-state and style events change shared state, and paging events go to ReaderService.
 */
package alook.browser.tab

import alook.browser.AppGlobals
import alook.browser.parseJsonObject
import alook.browser.reader.ReaderPrefs
import alook.browser.reader.ReaderService
import alook.browser.utils.getOptInt
import alook.browser.utils.getOptString
import android.content.Context

internal class TabEventHandler(
    private val event: String,
    private val tab: TabController,
    private val payload: String
) : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        handleEvent(context)
    }

    fun handleEvent(context: Context) {
        if (event == "ReaderModeStateChange") {
            // TabState.valueOf throws IllegalArgumentException unless the payload exactly matches
            // a constant name.
            tab.readerState = TabState.valueOf(payload)
            tab.readerModeCallback = null
            tab.delegate?.onRendererCrashed(tab)
        } else if (event == "StyleChange") {
            // If the payload does not parse, handling stops here and the preferences stay
            // unchanged.
            val obj = payload.parseJsonObject() ?: return
            // Missing values fall back to the stored reader preferences
            val newTheme = obj.getOptString("theme") ?: ReaderPrefs.theme
            val newFontSize = obj.getOptInt("fontSize") ?: ReaderPrefs.fontSize
            ReaderPrefs.theme = newTheme
            ReaderPrefs.fontSize = newFontSize
            // The preferences are updated whichever tab sent the event, but the bottom cover is
            // refreshed only for the current tab.
            if (tab == TabManager.currentTab) {
                AppGlobals.currentActivity?.updateWebViewBottomCover()
            }
        } else if (event == "LoadingNextPage") {
            ReaderService.showReader(tab, payload, true)
        } else if (event == "StopLoadingNextPage") {
            ReaderService.stopLoading()
        }
    }
}
