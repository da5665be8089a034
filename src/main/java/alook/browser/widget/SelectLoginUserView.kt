package alook.browser.widget

import alook.browser.UiUtils.searchEngineIconSize
import alook.browser.R
import alook.browser.UiUtils.halfCommonMargin
import alook.browser.setSelectableBackground
import alook.browser.setStrokeMedium
import alook.browser.setTextSizeSp
import alook.browser.utils.ThemeColors

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.widget.ImageView

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Selectable toolbar row showing a key icon and the password label, centred as one group.
 */
class SelectLoginUserView(ctx: Context) : ToolbarLayout(ctx, true, false) {
    init {
        backgroundColor = ThemeColors.backgroundPrimary

        frameLayout {
            setSelectableBackground()

            // Wrap-content width plus CENTER gravity centres the icon and label together rather
            // than filling the row.
            linearLayout {
                imageView {
                    scaleType = ImageView.ScaleType.CENTER
                    imageTintList = ColorStateList.valueOf(ThemeColors.barIconPrimary)
                    setImageResource(R.drawable.ic_baseline_key)
                }.lparams(searchEngineIconSize, matchParent) {
                    // This margin and the label's start margin add up, giving a gap of twice
                    // halfCommonMargin.
                    marginEnd = halfCommonMargin
                }
                textView(R.string.password) {
                    setTextSizeSp(16f)
                    setStrokeMedium()
                    textColor = ThemeColors.barIconPrimary
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER_VERTICAL
                    marginStart = halfCommonMargin
                }
            }.lparams(wrapContent, matchParent) {
                gravity = Gravity.CENTER
            }
        }.lparams(matchParent, matchParent)
    }
}
