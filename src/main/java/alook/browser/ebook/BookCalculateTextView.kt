/*
 * Text view that measures how much text fits on one page. charNum is the end offset of the line
 * found one line height above the bottom of the content area, or -1 before a layout exists.
 * firstLayoutCallback fires once, with the first non-empty bounds.
 */
package alook.browser.ebook

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

class BookCalculateTextView(context: Context) : AppCompatTextView(context) {
    var firstLayout = true
    var firstLayoutCallback: ((Int, Int, Int, Int) -> Unit)? = null

    private val lineNum: Int
        get() {
            return layout.getLineForVertical(height - paddingTop - paddingBottom - lineHeight)
        }

    val charNum: Int
        get() {
            return if (layout == null) -1 else layout.getLineEnd(lineNum)
        }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A pass before the window has a size gives no bounds to measure pages with.
        if (firstLayout && right > left && bottom > top) {
            firstLayout = false
            firstLayoutCallback?.invoke(left, top, right, bottom)
        }
    }

    /**
     * Scrolling is ignored, so the measured text always starts at the top.
     */
    override fun scrollTo(x: Int, y: Int) {}
}
