package alook.browser.homepage

/**
 * ViewPager scroll states: dragging (1) shows the controls, idle (0) schedules hiding them;
 * settling (2) does nothing.
 */
internal class RefreshActionHandler(private val fragment: HomePagesFragment) : (Int) -> Unit {
    override fun invoke(event: Int) {
        when (event) {
            1 -> fragment.showControls()
            0 -> fragment.scheduleHide()
        }
    }
}
