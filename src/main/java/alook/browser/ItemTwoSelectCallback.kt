/*
 * Selection callback that ignores the chosen position and always forwards 2 to the wrapped
 * callback.
 */
package alook.browser

class ItemTwoSelectCallback(private val callback: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(pos: Int) {
        callback(2)
    }
}
