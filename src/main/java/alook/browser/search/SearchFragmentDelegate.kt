package alook.browser.search

/**
 * The screen that hosts SearchFragment: it loads what the user picks or enters.
 */
interface SearchFragmentDelegate {
    fun onSearchFragmentPaused()

    fun openUrl(url: String)

    fun onInputSubmitted(text: String)

    fun editUrl(url: String)
}
