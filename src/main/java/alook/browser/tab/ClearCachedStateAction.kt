package alook.browser.tab

/**
 * Singleton that clears the shared cached tab state.
 */
private object ClearCachedStateAction : () -> Unit {
    fun clearCachedState() {
        cachedTabState = null
    }

    override fun invoke() {
        clearCachedState()
    }
}
