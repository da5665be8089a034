/*
 * Frame layout that carries a chapter index and a page index, both starting at zero.
 */
package alook.browser.ebook

import android.content.Context
import org.jetbrains.anko._FrameLayout

open class ReaderPageContainer(context:Context):_FrameLayout(context) {
    var chapter = 0
    var page = 0
}
