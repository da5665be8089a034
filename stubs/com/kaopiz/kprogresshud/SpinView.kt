// Stand-in for com.kaopiz.kprogresshud.SpinView (KProgressHUD isn't served by any registry): an
// indeterminate spinner, twelve spokes of fading white turned one step every 80 ms while attached.
package com.kaopiz.kprogresshud

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

class SpinView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }
    private var step = 0
    private var spinning = false
    private val turn = object : Runnable {
        override fun run() {
            step = (step + 1) % SPOKES
            invalidate()
            if (spinning) postDelayed(this, 80)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        spinning = true
        postDelayed(turn, 80)
    }

    override fun onDetachedFromWindow() {
        spinning = false
        removeCallbacks(turn)
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (40 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        paint.strokeWidth = radius / 6
        canvas.save()
        canvas.translate(width / 2f, height / 2f)
        for (i in 0 until SPOKES) {
            // The leading spoke is opaque and the ones behind it fade out.
            val age = (step - i + SPOKES) % SPOKES
            paint.color = Color.argb(255 - age * 200 / SPOKES, 255, 255, 255)
            canvas.drawLine(0f, -radius / 2, 0f, -radius + paint.strokeWidth / 2, paint)
            canvas.rotate(360f / SPOKES)
        }
        canvas.restore()
    }

    private companion object {
        const val SPOKES = 12
    }
}
