/*
 * Frame layout that passes its width spec as both measure specs, so its height follows its width.
 */
package alook.browser

import android.content.Context

import org.jetbrains.anko._FrameLayout

open class SquareFrameLayout(ctx: Context) : _FrameLayout(ctx) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
