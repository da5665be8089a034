// Stand-in for com.kaopiz.kprogresshud.KProgressHUD (KProgressHUD isn't served by any registry): a
// dialog with a dark rounded panel showing a spinner (SpinView), a progress figure (ring or bar) or
// a custom view, above an optional label. Progress runs from 0 to 100.
package com.kaopiz.kprogresshud

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

class KProgressHUD private constructor(private val context: Context, style: Style) {

    enum class Style { SPIN_INDETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE }

    private val density = context.resources.displayMetrics.density
    private val indicatorFrame = FrameLayout(context)
    private val labelView = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        visibility = View.GONE
    }
    private var figure: ProgressFigure? = null
    private var cancellable = false
    private var autoDismiss = true
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var dialog: Dialog? = null

    init {
        setIndicator(
            when (style) {
                Style.SPIN_INDETERMINATE -> SpinView(context)
                else -> ProgressFigure(context, style == Style.BAR_DETERMINATE).also { figure = it }
            }
        )
    }

    private fun setIndicator(view: View) {
        indicatorFrame.removeAllViews()
        indicatorFrame.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** Shows the view in place of the spinner or figure. */
    fun setCustomView(view: View): KProgressHUD {
        figure = null
        setIndicator(view)
        return this
    }

    /** A null or empty label hides the label line. */
    fun setLabel(label: String?): KProgressHUD {
        labelView.text = label
        labelView.visibility = if (label.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /**
     * Unlike this stub, the library passes progress on only when the HUD shows a determinate
     * figure, and only then can a value at or above the maximum close it. Here a spinner or
     * custom-view HUD also closes when given 100 or more, because the check below does not depend
     * on figure.
     */
    fun setProgress(progress: Int): KProgressHUD {
        figure?.progress = progress.coerceIn(0, 100)
        // As the library does, a HUD that reaches its maximum closes unless told otherwise.
        if (autoDismiss && progress >= 100) dismiss()
        return this
    }

    /** Whether reaching 100% closes the HUD (it does unless this is set false). */
    fun setAutoDismiss(isAutoDismiss: Boolean): KProgressHUD {
        autoDismiss = isAutoDismiss
        return this
    }

    fun setCancellable(isCancellable: Boolean): KProgressHUD {
        cancellable = isCancellable
        dialog?.setCancelable(isCancellable)
        return this
    }

    /** Back cancels the HUD and then calls the listener. */
    fun setCancellable(listener: DialogInterface.OnCancelListener): KProgressHUD {
        cancelListener = listener
        setCancellable(true)
        dialog?.setOnCancelListener(listener)
        return this
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun show(): KProgressHUD {
        if (!isShowing()) {
            dialog = Dialog(context).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setCancelable(cancellable)
                setOnCancelListener(cancelListener)
                setContentView(panel())
                show()
            }
        }
        return this
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }

    private fun panel(): View {
        (indicatorFrame.parent as? LinearLayout)?.removeAllViews()
        val pad = (20 * density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            minimumWidth = (100 * density).toInt()
            minimumHeight = (100 * density).toInt()
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(Color.argb(200, 0, 0, 0))
                cornerRadius = 10 * density
            }
            addView(indicatorFrame)
            addView(labelView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply { topMargin = (8 * density).toInt() })
        }
    }

    /** The progress figure: a filling ring, or a filling bar when bar is true. */
    private class ProgressFigure(context: Context, private val bar: Boolean) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        private val box = RectF()
        var progress = 0
            set(value) {
                field = value
                invalidate()
            }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val density = resources.displayMetrics.density
            val w = ((if (bar) 100 else 40) * density).toInt()
            val h = ((if (bar) 10 else 40) * density).toInt()
            setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
        }

        override fun onDraw(canvas: Canvas) {
            val stroke = 2 * resources.displayMetrics.density
            box.set(stroke, stroke, width - stroke, height - stroke)
            paint.strokeWidth = stroke
            if (bar) {
                paint.style = Paint.Style.STROKE
                canvas.drawRoundRect(box, box.height() / 2, box.height() / 2, paint)
                paint.style = Paint.Style.FILL
                box.right = box.left + box.width() * progress / 100
                canvas.drawRoundRect(box, box.height() / 2, box.height() / 2, paint)
            } else {
                paint.style = Paint.Style.STROKE
                paint.alpha = 80
                canvas.drawOval(box, paint)
                paint.alpha = 255
                canvas.drawArc(box, -90f, 360f * progress / 100, false, paint)
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): KProgressHUD = KProgressHUD(context, Style.SPIN_INDETERMINATE)

        @JvmStatic
        fun create(context: Context, style: Style): KProgressHUD = KProgressHUD(context, style)
    }
}
