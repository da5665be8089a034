package alook.browser.widget

import alook.browser.UiUtils.bottomIconSize
import alook.browser.setEllipsizeEnd
import alook.browser.setFillStyle
import alook.browser.setGradientRoundedBackground
import alook.browser.setStrokeMedium
import alook.browser.setTextSizeSp
import alook.browser.utils.DrawableFactory
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.wrapContent

/**
 * Row of single-line text segments, with exactly the one at currentPage styled as selected.
 */
class UISegmentedControl(viewContent: ArrayList<String>, ctx: Context) : _LinearLayout(ctx) {
    private val segmentTitles = viewContent

    private val segmentedList = ArrayList<TextView>()

    var listener: SegmentedControlInterface? = null

    /**
     * Setting this restyles the segments but does not call the listener. Only taps do.
     */
    var currentPage: Int = 0
        set(value) {
            field = value
            updateSegmentStyles()
        }

    init {
        gravity = Gravity.CENTER
        background = DrawableFactory.createRoundedRect(
            ThemeColors.selectionColor,
            bottomIconSize / 4
        )
        val childCount = segmentTitles.size
        if (childCount > 0) {
            var i = 0
            do {
                val ii = i + 1
                // Stable copy of the loop index for the click listener and layout params.
                val index = i
                val textView = ankoView({ SingleLineTextView(it) }, theme = 0) {
                    text = segmentTitles[index]
                    minWidth = dip(75)
                    // Each segment is capped at an equal share of the screen width, and longer
                    // titles end with an ellipsis.
                    maxWidth = UiUtils.screenWidth / segmentTitles.size
                    isSingleLine = true
                    setTextSizeSp(14.5f)
                    gravity = Gravity.CENTER
                    setEllipsizeEnd()
                    setOnClickListener {
                        // Tapping the already selected segment does nothing, so the listener fires
                        // only on a change.
                        if (currentPage != index) {
                            currentPage = index
                            listener?.onSegmentSelected(index)
                        }
                    }
                    setPadding(UiUtils.halfCommonMargin, 0, UiUtils.halfCommonMargin, 0)
                }.lparams(wrapContent, (UiUtils.bottomIconSize * 0.8).toInt()) {
                    // Only the outer segments get an edge margin. With a single title only
                    // marginStart is set, because the first branch wins.
                    if (index == 0) {
                        marginStart = UiUtils.halfCommonMargin
                    } else if (index == segmentTitles.size - 1) {
                        marginEnd = UiUtils.halfCommonMargin
                    }
                }
                segmentedList.add(textView)
                i = ii
            } while (ii < childCount)
        }
        // Styles segment 0 as selected at start.
        updateSegmentStyles()
    }

    private fun updateSegmentStyles() {
        val childCount = segmentedList.size
        if (childCount > 0) {
            var i = 0
            do {
                val ii = i + 1
                val item = segmentedList[i]
                // The selected segment gets dark-background text, a medium stroke and a rounded
                // gradient background. The others lose their background.
                if (currentPage == i) {
                    item.setTextColor(ThemeColors.textOnDark)
                    item.setStrokeMedium()
                    item.setGradientRoundedBackground(ThemeColors.mutedColor, UiUtils.bottomIconSize / 5)
                } else {
                    item.setTextColor(ThemeColors.hintOnLight)
                    item.setFillStyle()
                    item.background = null
                }
                i = ii
            } while (ii < childCount)
        }
    }

}
