/*
 * Drops the cached UrlSchemes id-name map by setting it to null.
 */
package alook.browser.tab

internal object ClearCachedStateAction : () -> Unit {
    fun clearCachedState() {
        UrlSchemes.setIdNameMap(null)
    }

    override fun invoke() {
        clearCachedState()
    }
}
