package alook.browser

/**
 * Callback that forwards the captured index to the activity.
 */
internal class BrowserIndexCallback(
    private val activity: BrowserActivity,
    private val index: Int
) : (Int) -> Unit {
    /**
     * Handles the callback; the passed value is ignored.
     *
     * @param value The value passed to the callback.
     */
    override fun invoke(value: Int) {
        // Uses the index captured at construction; the callback's own argument never reaches the
        // activity.
        activity.updateTabCount(index)
    }
}
