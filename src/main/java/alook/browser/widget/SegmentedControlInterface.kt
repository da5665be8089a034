package alook.browser.widget

/**
 * Told by UISegmentedControl which segment the user tapped.
 */
interface SegmentedControlInterface {
    fun onSegmentSelected(index: Int)
}
