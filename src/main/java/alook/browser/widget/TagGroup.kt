/*
 * Rebuilds one TextView child per tag each time tags is set, and places them in rows: each tag
 * goes right of the one before, and moves to a new row when it would pass the inner width.
 * onMeasure and onLayout run the same wrapping loop, the first to work out the height and the
 * second to place children, so the two must stay in step. The listener is read at tap time, so it
 * may be set before or after tags.
 */
package alook.browser.widget

import alook.browser.UiUtils.dpToPxRounded
import alook.browser.utils.DrawableFactory
import alook.browser.utils.ThemeColors
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

/**
 * Tags as small rounded labels that flow from line to line; tapping one reports its text.
 */
class TagGroup(context: Context) : ViewGroup(context) {
    interface OnTagClickListener {
        fun onTagClick(tag: String)

        // A long press puts the tag in the input instead.
        fun onTagFill(tag: String)
    }

    private var listener: OnTagClickListener? = null
    /**
     * The same gap is used between tags on a row and between rows.
     */
    private val spacing = dpToPxRounded(8)

    var tags: List<String> = emptyList()
        set(value) {
            field = value
            // Old labels are dropped first; a tag that appears twice in the list gets two labels.
            removeAllViews()
            val padH = dpToPxRounded(10)
            val padV = dpToPxRounded(4)
            for (tag in value) {
                addView(TextView(context).apply {
                    text = tag
                    textSize = 13f
                    isSingleLine = true
                    setTextColor(ThemeColors.textOnDark)
                    background = DrawableFactory.createRoundedRect(ThemeColors.inputBackground, dpToPxRounded(12))
                    setPadding(padH, padV, padH, padV)
                    setOnClickListener { listener?.onTagClick(tag) }
                    // Returning true consumes the long press, so no click follows it.
                    setOnLongClickListener { listener?.onTagFill(tag); true }
                })
            }
        }

    fun setOnTagClickListener(l: OnTagClickListener?) {
        listener = l
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // measureChild takes the group's padding off the given spec.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // Wrapping only when x > 0 gives a tag wider than the row a row of its own. Example:
            // maxWidth 300 and x 208 after earlier tags; a 100 px tag gives 308 > 300, so it
            // starts a new row.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight + spacing
                lineHeight = 0
            }
            // x already holds the gap after this tag, so the next overflow test counts that gap.
            x += child.measuredWidth + spacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        // Height is the rows plus the gaps between them (none after the last) plus padding, and
        // resolveSize keeps it within an AT_MOST or EXACTLY spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(y + lineHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Inner width comes from the real bounds here, with the same wrap rule as onMeasure.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight + spacing
                lineHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + spacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
