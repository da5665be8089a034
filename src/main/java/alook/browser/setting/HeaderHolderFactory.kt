/*
 * Builds a section header row with Anko: a full-width frame holding a small, hint-coloured text
 * view whose reference is caught through a lateinit local. The header looks like the footer row
 * but starts hidden and sits at the bottom of its frame. SettingsAdapter later sets the text and
 * the frame's minimum height.
 */
package alook.browser.setting

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.cellSideMargin
import alook.browser.setHidden
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class HeaderHolderFactory {
    fun create(parent: ViewGroup): HeaderHolder {
        lateinit var headerTextView: TextView
        val view = AnkoContext.create(parent.context, parent).frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            minimumHeight = (UiUtils.singleLineCellHeight * 0.2f).toInt()
            headerTextView = textView {
                // Starts hidden; the adapter shows it only when the resolved title is not empty.
                setHidden(true)
                textColor = ThemeColors.hintOnLight
                textSize = 13f
            }.lparams(matchParent, wrapContent) {
                setMargins(cellSideMargin, commonMargin, cellSideMargin, commonMargin)
                // When the frame's minimum height is taller than the text, the text stays against
                // the section below it.
                gravity = Gravity.BOTTOM
            }
        }
        return HeaderHolder(view, headerTextView)
    }
}
