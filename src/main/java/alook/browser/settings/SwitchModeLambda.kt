/*
 * Acts on a chosen menu entry for one extension by showing its info or deleting it.
 */
package alook.browser.settings

import alook.browser.model.JsExtension

internal class SwitchModeLambda(private val panel: ExtensionListFragment, private val item: JsExtension) : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        // Only index 0 shows info, and every other index deletes.
        if (p1 == 0) {
            panel.showExtensionInfo(item)
        } else {
            panel.deleteExtension(item)
        }
    }
}
