/*
 * Adapts a no-argument callback to an Int listener and discards the Int.
 */
package alook.browser

class ForwardVoidCallback(private val callback: () -> Unit) : (Int) -> Unit {
    override fun invoke(p1: Int) = callback.invoke()
}
