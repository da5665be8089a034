/*
 * Adapts a callback so any Int it receives is replaced by 1.
 */
package alook.browser

class ForwardOneCallback(private val callback: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(p1: Int) = callback.invoke(1)
}
