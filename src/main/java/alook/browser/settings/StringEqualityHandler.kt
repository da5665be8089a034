/*
 * Turns search-at-bottom on only when the chosen value equals expected.
 */
package alook.browser.settings

internal class StringEqualityHandler(private val expected: String) : (Any) -> Unit {
    override fun invoke(value: Any) {
        AppSettings.isSearchAtBottom = value == expected
    }
}
