/*
 * Selection callback that ignores the chosen position and always forwards 0 to the wrapped
 * callback.
 */
package alook.browser

class ItemZeroSelectCallback(private val callback: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(pos: Int) {
        callback(0)
    }
}
