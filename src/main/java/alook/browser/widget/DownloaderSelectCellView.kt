package alook.browser.widget

import alook.browser.CommonMargin
import alook.browser.R
import alook.browser.setSelectableBackground
import alook.browser.utils.ThemeColors
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.b1
import org.jetbrains.anko.g2
import org.jetbrains.anko.i2
import org.jetbrains.anko.l2
import org.jetbrains.anko.n2.b
import org.jetbrains.anko.v1

/**
 * Row with a check mark and a text label. setChecked switches both the mark and the value passed
 * for the row.
 */
class DownloaderSelectCellView(ctx: Context) : _FrameLayout(ctx) {
    var downloaderName: String = ""
    var itemView: LinearLayout
    lateinit var checkMark: ImageView
    lateinit var textTextView: TextView
    
    init {
        val layout = v1.a.c()(b.a.g(b.a.f(this), 0))
        setSelectableBackground(layout)
        layout.gravity = Gravity.CENTER_VERTICAL
        
        val checkMarkView = b1.a.f()(b.a.g(b.a.f(layout), 0))
        b.a.c(layout, checkMarkView)
        checkMarkView.layoutParams = LinearLayout.LayoutParams(i2.b(layout.context, 22), i2.b(layout.context, 22)).apply {
            marginStart = CommonMargin
        }
        // checkMark and textTextView are both set in init, so setChecked never meets an
        // uninitialised lateinit.
        checkMark = checkMarkView
        
        val textView = b1.a.h()(b.a.g(b.a.f(layout), 0))
        textView.gravity = Gravity.CENTER_VERTICAL
        l2.i(textView, ThemeColors.textPrimary)
        b.a.c(layout, textView)
        textView.layoutParams = LinearLayout.LayoutParams(g2.b(), g2.a()).apply {
            marginStart = CommonMargin
        }
        textTextView = textView
        
        b.a.c(this, layout)
        layout.layoutParams = FrameLayout.LayoutParams(g2.a(), g2.a())
        // itemView is the inner layout, not this FrameLayout, and it is what setChecked passes
        // along with the colour.
        itemView = layout
    }
    
    /**
     * Checked pairs check_mark with ThemeColors.selectionColor; unchecked pairs ic_uncheck with a
     * transparent colour.
     */
    fun setChecked(checked: Boolean) {
        l2.f(checkMark, if (checked) R.drawable.check_mark else R.drawable.ic_uncheck)
        l2.a(itemView, if (checked) ThemeColors.selectionColor else Color.TRANSPARENT)
    }
}
