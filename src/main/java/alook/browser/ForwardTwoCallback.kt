/*
 * Adapts a callback so any Int it receives is replaced by 2.
 */
package alook.browser

class ForwardTwoCallback(private val callback: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(p1: Int) = callback.invoke(2)
}
