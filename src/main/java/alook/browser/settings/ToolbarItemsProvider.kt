/*
 * Returns the bottom toolbar buttons: four, without Back, Refresh or Certificate, when
 * AppSettings.isTabletLayout is true, and seven otherwise.
 */
package alook.browser.settings

class ToolbarItemsProvider {
    fun getItems(): Array<BottomButton> = if (AppSettings.isTabletLayout) {
        arrayOf(BottomButton.Forward, BottomButton.Menu, BottomButton.TabSwitch, BottomButton.Homepage)
    } else {
        arrayOf(
            BottomButton.Back,
            BottomButton.Forward,
            BottomButton.Menu,
            BottomButton.TabSwitch,
            BottomButton.Homepage,
            BottomButton.Refresh,
            BottomButton.Certificate,
        )
    }
}
