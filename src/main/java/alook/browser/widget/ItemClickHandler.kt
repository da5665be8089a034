/*
 * Click callback that ignores the chosen index; the cancel row uses it.
 */
package alook.browser.widget

internal object ItemClickHandler : (Int) -> Unit {
    override fun invoke(index: Int) = onItemSelected(index)

    // Default click handler (no-op).
    private fun onItemSelected(@Suppress("UNUSED_PARAMETER") index: Int) {}
}
