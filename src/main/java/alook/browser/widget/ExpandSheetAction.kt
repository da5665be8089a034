package alook.browser.widget

/**
 * Expands the bottom sheet and scrolls to the selected item.
 */
internal class ExpandSheetAction(private val owner: ItemSheetDialog) : () -> Unit {
    /**
     * Posted from show() so it runs after the current main-thread work.
     */
    override fun invoke() = runExpandAndScroll()

    // Expand the bottom sheet and scroll to the selected item
    private fun runExpandAndScroll() = owner.expandAndScrollToSelected()
}
