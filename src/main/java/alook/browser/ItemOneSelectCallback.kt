/*
 * Selection callback that ignores the chosen position and always forwards 1 to the wrapped
 * callback.
 */
package alook.browser

class ItemOneSelectCallback(private val callback: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(pos: Int) {
        callback(1)
    }
}
