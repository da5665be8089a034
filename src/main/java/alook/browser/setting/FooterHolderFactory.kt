/*
 * Builds a footer row with Anko: a full-width frame holding one small, hint-coloured text view.
 * The text view's reference is caught in a lateinit local inside the builder and handed to
 * FooterHolder with the root view. SettingsAdapter sets the text and hides an empty footer at bind
 * time.
 */
package alook.browser.setting

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.cellSideMargin
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class FooterHolderFactory {
    fun create(parent: ViewGroup): FooterHolder {
        lateinit var footerTextView: TextView
        val view = AnkoContext.create(parent.context, parent).frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            // A fifth of a single-line cell; SettingsAdapter resets this on every bind, using
            // 0.618 for the list's last row.
            minimumHeight = (UiUtils.singleLineCellHeight * 0.2f).toInt()
            footerTextView = textView {
                textColor = ThemeColors.hintOnLight
                textSize = 13f
            }.lparams(matchParent, wrapContent) {
                setMargins(cellSideMargin, commonMargin, cellSideMargin, commonMargin)
            }
        }
        return FooterHolder(view, footerTextView)
    }
}
