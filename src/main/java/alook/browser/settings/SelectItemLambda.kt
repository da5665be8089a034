/*
 * Records the index of the chosen label in the shared ref.
 */
package alook.browser.settings

import kotlin.jvm.internal.Ref

internal class SelectItemLambda(private val holder: Ref.IntRef, private val items: List<String>) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        // A label not in items stores -1.
        holder.element = items.indexOf(p1)
    }
}
