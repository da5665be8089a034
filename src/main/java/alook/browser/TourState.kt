/*
 * Holds the welcome tour's state and builds its menu. loadTourUrls fills the tour URLs from a
 * config map, reading plain keys in test mode and _EN keys otherwise, so it must run before
 * showTour can find a video URL. showTour then shows an item sheet only when the activity can take
 * it, a video URL exists and the tour is unfinished. finishTour is saved to preferences on every
 * write, while the other flags live only in memory. resumePendingTour clears tourPending and
 * retries showTour.
 */
package alook.browser

import alook.browser.widget.ItemSheetDialog
import alook.browser.AppGlobals.testMode

internal object TourState {
    /**
     * Starts from the saved preference, false if none, and writes each new value back so it
     * survives restarts.
     */
    var finishTour = AppGlobals.getBooleanPrefOr("isFinishTour", false)
        set(value) {
            field = value
            AppGlobals.putBooleanPref("isFinishTour", value)
        }
    var videoUrl: String? = null
        private set
    var audioUrl: String? = null
        private set
    var readerUrl: String? = null
        private set
    var ebookUrl: String? = null
        private set
    var tourPending = false
    var adBlockTipShown = false
    var readerTipShown = false
    var tourCompleted = false
    var tourSkipped = false
    fun loadTourUrls(config: Map<String, String>) {
        // Example: in test mode the key VideoUrl is read, otherwise VideoUrl_EN; a missing key
        // sets the URL to null.
        videoUrl = if(testMode) config["VideoUrl"] else config["VideoUrl_EN"]
        audioUrl = if(testMode) config["AudioUrl"] else config["AudioUrl_EN"]
        readerUrl = if(testMode) config["ReaderUrl"] else config["ReaderUrl_EN"]
        ebookUrl = if(testMode) config["EbookUrl"] else config["EbookUrl_EN"]
        // The ad block URL is looked up but not kept
        config[if(testMode) "AdblockUrl" else "AdblockUrl_EN"]
    }
    fun showTour(): Boolean {
        val activity = AppGlobals.currentActivity
        // Shows only when the current activity is its own activity, no floating video is up and no
        // tour is pending.
        if(activity != null && activity.activity == activity && activity.floatingVideo == null && !tourPending) {
            val videoUrl = this.videoUrl
            // Only the video URL gates the menu; the other URLs are not checked here.
            if (!videoUrl.isNullOrEmpty() && !finishTour) {
                ItemSheetDialog.createDialogFromRes(activity, R.string.tour, R.string.welcome_to_alook).apply {
                    addItemRes(R.string.video, block = ClickVideoTourAction)
                    addItemRes(R.string.audio, block = ShowTourAction)
                    addItemRes(R.string.reader_mode_auto_pager_, block = ReaderModeTipAction(activity))
                    addItemRes(R.string.ebook, block = SearchModeChangeAction)
                    addItemRes(R.string.dark_mode, block = SettingRefreshAction)
                    addItemRes(R.string.ad_block, block = ClearSettingAction)
                    addItemRes(R.string.finish_tour, true, block = FinishTourHintHandler(activity))
                    show()
                }
                // True tells the caller the tour sheet was shown; every failed check falls through
                // to false.
                return true
            }
        }
        return false
    }
    fun resumePendingTour() {
        if (tourPending) {
            // Cleared before showTour, because showTour refuses to run while tourPending is true.
            tourPending = false
            showTour()
        }
    }
}
