/*
 * Turns a chosen label into its index in items and, when that differs from the index kept in the
 * shared ref, swaps the footer row at the position held in value for a hint matching the new
 * choice.
 */
package alook.browser.settings

import alook.browser.R
import alook.browser.setting.FooterItem
import alook.browser.setting.SettingsFragment
import kotlin.jvm.internal.Ref

// Swaps the footer hint when the selected index changes.
internal class ChangeIndexLambda(private val items: List<String>, private val index: Ref.IntRef,
                                 private val controller: SettingsFragment,
                                 private val value: Ref.IntRef) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        val i = items.indexOf(p1)
        // A label not in items gives -1, which still counts as a change and selects the
        // very_beginning_hint footer.
        if (i != index.element) {
            index.element = i
            controller.removeItem(value.element)
            // Index 0 picks the domcontentloaded hint, and any other index picks very_beginning.
            controller.insertItem(value.element, FooterItem(if (index.element == 0) R.string.domcontentloaded_hint else R.string.very_beginning_hint))
        }
    }
}
