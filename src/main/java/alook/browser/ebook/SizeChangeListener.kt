package alook.browser.ebook

private class SizeChangeListener(private val activity: TxtEpubReaderActivity):(size:Int)->Unit {
    override fun invoke(size: Int) {
        onSizeChanged(size)
    }

    /**
     * The size argument is unused; this only calls activity.updatePositionOf.
     */
    private fun onSizeChanged(size: Int) {
        activity.updatePositionOf()
    }
}
