package alook.browser.tab

internal class TabReloadAction(private val tab: TabController) : () -> Unit {
    override operator fun invoke() {
        tab.destroy()
    }
}
