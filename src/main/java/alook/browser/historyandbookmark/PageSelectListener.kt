/*
 * Copies each newly selected pager page onto the activity's segmented control, so the two stay in
 * step.
 */
package alook.browser.historyandbookmark

class PageSelectListener constructor(private val activity: BookmarkAndHistoryActivity) : (Int) -> Unit {
    override fun invoke(page: Int) {
        activity.uiSegmentedControl.currentPage = page
    }
}
