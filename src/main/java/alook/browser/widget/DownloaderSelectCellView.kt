/*
 * Builds a selectable list row in code with Anko: a horizontal layout holding a 22dp check icon
 * and a text label, each offset by commonMargin. setChecked swaps the icon between the check and
 * uncheck drawables. It also paints the row with ThemeColors.buttonColor when checked and leaves
 * it transparent otherwise.
 */
package alook.browser.widget

import alook.browser.UiUtils.commonMargin
import alook.browser.R
import alook.browser.setSelectableBackground
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class DownloaderSelectCellView(ctx: Context) : _FrameLayout(ctx) {
    var downloaderName: String = ""
    var itemView: LinearLayout
    /**
     * Assigned inside the builder in init, so it is set before any method of the instance can run.
     */
    lateinit var checkMark: ImageView
    lateinit var textTextView: TextView
    
    init {
        val layout = linearLayout {
            setSelectableBackground()
            gravity = Gravity.CENTER_VERTICAL
            checkMark = imageView().lparams(dip(22), dip(22)) {
                marginStart = commonMargin
            }
            textTextView = textView {
                gravity = Gravity.CENTER_VERTICAL
                textColor = ThemeColors.textOnDark
            }.lparams(wrapContent, matchParent) {
                marginStart = commonMargin
            }
        }.lparams(matchParent, matchParent)
        // lparams returns the layout itself, so itemView is the row whose background setChecked
        // changes.
        itemView = layout
    }
    
    fun setChecked(checked: Boolean) {
        checkMark.imageResource = if (checked) R.drawable.check_mark else R.drawable.ic_uncheck
        itemView.backgroundColor = if (checked) ThemeColors.buttonColor else Color.TRANSPARENT
    }
}
