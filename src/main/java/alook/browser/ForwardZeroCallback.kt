/*
 * Adapts a callback so any Int it receives is replaced by 0.
 */
package alook.browser

class ForwardZeroCallback(private val callback: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(p1: Int) = callback.invoke(0)
}
