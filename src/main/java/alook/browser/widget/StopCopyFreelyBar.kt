package alook.browser.widget

import alook.browser.AppGlobals
import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.sideMargin
import alook.browser.R
import alook.browser.setBorderlessBackground
import alook.browser.setStrokeLight
import alook.browser.setTextSizeSp
import alook.browser.utils.ThemeColors

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import alook.browser.AppGlobals.appContext
import alook.browser.AppGlobals.currentActivity

/**
 * A toolbar shown while copy-freely mode is on, with a one-line hint and a Cancel button at its
 * end. Tapping Cancel asks the current activity to hide the bar.
 */
class StopCopyFreelyBar(ctx: Context) : ToolbarLayout(ctx, true, false) {
    init {
        // A clickable bar takes the touches that land on it, so they do not reach the views behind
        // it.
        isClickable = true
        backgroundColor = ThemeColors.backgroundPrimary

        val buttonWidth = dip(63)
        // buttonWidth is shared by the button and the hint's end margin, which keeps the two from
        // overlapping.
        val cancelText: String? = appContext.getString(R.string.cancel)
        ankoView({ TextView(it, null) }, theme = 0) {
            if (cancelText != null) {
                text = cancelText
            }
            gravity = Gravity.CENTER
            setTextSizeSp(17.5f)
            singleLine = true
            setStrokeLight()
            setTextColor(ThemeColors.createButtonColors(
                    ThemeColors.highlightColor,
                    ThemeColors.linkColor,
                    ThemeColors.separatorColor
            ))
            setPadding(dip(12), 0, dip(12), 0)
            setBorderlessBackground()
            setOnClickListener {
                // The safe call makes the tap do nothing when no activity is current.
                currentActivity?.hideCopyFreelyBar()
            }
        }.lparams(buttonWidth, matchParent) {
            gravity = Gravity.END
        }
        ankoView({ TextView(it, null) }, theme = 0) {
            textSize = 15f
            textColor = ThemeColors.textOnDark
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setStrokeLight()
            textResource = R.string.copy_freely_hint
        }.lparams(matchParent, wrapContent) {
            // The end margin is the button's width plus commonMargin, so the hint stops short of
            // Cancel. Longer hints are cut off with an ellipsis.
            setMargins(sideMargin, 0, buttonWidth + commonMargin, 0)
            gravity = Gravity.CENTER_VERTICAL
        }
    }
}
