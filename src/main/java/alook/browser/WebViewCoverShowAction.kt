package alook.browser

class WebViewCoverShowAction(private val activity: BrowserActivity) : () -> Unit {
    override fun invoke() {
        showWebViewBottomCover()
    }

    /**
     * Acts only on the activity captured at construction; it takes no arguments.
     */
    private fun showWebViewBottomCover() {
        val bottomCover = activity.webViewBottomCover
        bottomCover.setHidden(false)
    }
}
