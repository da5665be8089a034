package alook.browser.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A small row of text items shown over an anchor view, like a tooltip menu. The listener gets the
 * index of the chosen item; with dismissOnSelect the menu closes first.
 */
class TipMenu(private val context: Context, private val dismissOnSelect: Boolean) {
    private var popup: PopupWindow? = null
    private var anchor: View? = null
    private var x: Float? = null
    private var y: Float? = null

    fun setup(anchor: View, items: List<String>, listener: PopupMenuListener, x: Float? = null, y: Float? = null) {
        this.anchor = anchor
        this.x = x
        this.y = y
        val density = context.resources.displayMetrics.density
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            background = ColorDrawable(ThemeColors.popupBackground)
            elevation = 8 * density
        }
        items.forEachIndexed { index, title ->
            row.addView(TextView(context).apply {
                text = title
                setTextColor(ThemeColors.textOnDark)
                val pad = (12 * density).toInt()
                setPadding(pad, pad / 2, pad, pad / 2)
                setOnClickListener {
                    if (dismissOnSelect) {
                        dismiss()
                    }
                    listener.onItemSelected(index)
                }
            })
        }
        popup = PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
        }
    }

    // Shows at the touch point when one was given, else just above the anchor
    fun show() {
        val anchor = anchor ?: return
        val popup = popup ?: return
        val x = x
        val y = y
        if (x != null && y != null) {
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x.toInt(), y.toInt())
        } else {
            popup.showAsDropDown(anchor, 0, -anchor.height * 2)
        }
    }

    fun dismiss() {
        popup?.dismiss()
    }
}
