package alook.browser.homepage

/**
 * Event 1 schedules hiding the controls, event 2 shows them; any other value does nothing.
 */
internal class RefreshActionHandler(private val fragment: HomePagesFragment) : (Int) -> Unit {
    override fun invoke(event: Int) {
        when (event) {
            1 -> fragment.scheduleHideStatic()
            2 -> fragment.showControlsStatic()
        }
    }
}
