/*
 * Image button that can draw a small red dot near its top edge, over its normal image. Setting
 * showDot invalidates the view, and onDraw paints the dot after the default drawing.
 */
package alook.browser

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import androidx.appcompat.widget.AppCompatImageButton
import alook.browser.UiUtils.dpToPxRounded
import alook.browser.UiUtils.fvWidth

class VideoButtonWidthDot(context : Context) : androidx.appcompat.widget.AppCompatImageButton(context)  {
    var showDot : Boolean = false
        set(value) {
            field = value
            invalidate()

        }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showDot) {
            val paint = Paint()
            paint.style = Paint.Style.FILL
            paint.color = Color.RED
            val radius = dpToPxRounded(6)
            // The oval runs from fvWidth minus 6dp to fvWidth across, and from 1dp to 7dp down, so
            // it is a circle about 6dp wide whose right edge sits at fvWidth.
            canvas.drawOval(
                (fvWidth - radius).toFloat(),
                dpToPxRounded(1).toFloat(),
                fvWidth.toFloat(),
                dpToPxRounded(7).toFloat(),
                paint
            )
        }
    }
}
