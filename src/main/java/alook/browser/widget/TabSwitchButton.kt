/*
 * Draws the tab-switch toolbar button: a tab frame image with the open-tab count laid over its
 * center as one or two digit images. updateCount picks the frame drawable by digit count and
 * private mode, fills the digit images from countIcons, and moves the digits with left and top
 * padding so they sit inside the frame. Clicks and long presses go to listener. The last count is
 * kept, so setPaddingRelative can reapply the digit offsets after it forwards padding to both
 * children.
 */
package alook.browser.widget

import alook.browser.UiUtils.dpToPxFloor
import alook.browser.UiUtils.dpToPxFloorInt
import alook.browser.UiUtils.dpToPxRounded
import alook.browser.UiUtils.dpToPxRoundedF
import alook.browser.R
import alook.browser.setBorderlessBackground
import alook.browser.setHidden
import alook.browser.tab.PrivateMode
import alook.browser.UiUtils
import android.content.Context
import android.view.Gravity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class TabSwitchButton(ctx: Context): _FrameLayout(ctx) {
    /**
     * Receives clicks and long presses. When it is null both gestures do nothing, and a long press
     * is still reported as handled.
     */
    var listener: TabSwitchButtonListener? = null

    /**
     * Maps a digit to its drawable. Only keys 0 to 9 exist, so getValue throws for any other key.
     */
    private val countIcons = mapOf(
        0 to R.drawable.icon_0,
        1 to R.drawable.icon_1,
        2 to R.drawable.icon_2,
        3 to R.drawable.icon_3,
        4 to R.drawable.icon_4,
        5 to R.drawable.icon_5,
        6 to R.drawable.icon_6,
        7 to R.drawable.icon_7,
        8 to R.drawable.icon_8,
        9 to R.drawable.icon_9
    )

    private val tabButton: ImageButton
    private lateinit var countImage1: ImageView
    private lateinit var countImage2: ImageView
    private val countLayout: LinearLayout

    /**
     * Last value passed to updateCount, starting at 1. init and setPaddingRelative read it again.
     */
    private var count = 1

    init {
        tabButton = imageButton {
            setBorderlessBackground()
            setOnClickListener { listener?.onTabSwitchButtonClick() }
            setOnLongClickListener { listener?.onTabSwitchButtonLongPress(this); true }
            setImageResource(R.drawable.bottom_tab)
        }.lparams(matchParent, matchParent) { gravity = Gravity.CENTER }
        // The digits are stacked over the button in the same frame and centered. Their exact spot
        // comes from the padding set in updateCount.
        countLayout = linearLayout {
            countImage1 = imageView {
                setImageResource(R.drawable.icon_1)
            }.lparams(wrapContent, wrapContent)
            countImage2 = imageView {
                setImageResource(R.drawable.icon_1)
            }.lparams(wrapContent, wrapContent)
        }.lparams(wrapContent, wrapContent) { gravity = Gravity.CENTER }
        // Replaces the placeholder icon_1 images with the frame and digits for the starting count.
        updateCount(count)
    }

    /**
     * count must be 0 or greater, because a negative value reaches countIcons.getValue and throws.
     * The second digit is hidden first and shown again only in the two-digit branch.
     */
    fun updateCount(count: Int) {
        this.count = count
        // Set on every call because setPaddingRelative has just overwritten countLayout's padding.
        countLayout.topPadding = dpToPxFloorInt(10) + 1
        countImage2.setHidden(true)
        when {
            count <= 1 -> {
                val iconId = if (PrivateMode.isPrivateMode()) R.drawable.bottom_tab_private else R.drawable.bottom_tab
                tabButton.setImageResource(iconId)
                countImage1.setImageResource(countIcons.getValue(count))
                countLayout.leftPadding = dpToPxFloor(18.5f)
            }

            count < 10 -> {
                val iconId = if (PrivateMode.isPrivateMode()) R.drawable.bottom_tab_private1 else R.drawable.bottom_tab1
                tabButton.setImageResource(iconId)
                countImage1.setImageResource(countIcons.getValue(count))
                countLayout.leftPadding = dpToPxRoundedF(16.5f)
            }

            // Two digits: for 47, countImage1 shows 4 and countImage2 shows 7. Counts above 19 get
            // a 17dp offset and counts from 10 to 19 get 16dp.
            count < 100 -> {
                val iconId = if (PrivateMode.isPrivateMode()) R.drawable.bottom_tab_private2 else R.drawable.bottom_tab2
                tabButton.setImageResource(iconId)
                countImage2.setHidden(false)
                countImage2.setImageResource(countIcons.getValue(count % 10))
                countImage1.setImageResource(countIcons.getValue(count / 10))
                if (count > 19) {
                    countLayout.leftPadding = dpToPxRoundedF(17f)
                } else {
                    countLayout.leftPadding = dpToPxRounded(16)
                }
            }

            else -> {
                // From 100 up, a single icon_max image replaces the digits on the same wide frame
                // used for two digits.
                val iconId = if (PrivateMode.isPrivateMode()) R.drawable.bottom_tab_private2 else R.drawable.bottom_tab2
                tabButton.setImageResource(iconId)
                countImage1.setImageResource(R.drawable.icon_max)
                if (count > 19) {
                    countLayout.leftPadding = dpToPxRoundedF(17f)
                } else {
                    countLayout.leftPadding = dpToPxRounded(16)
                }
            }
        }
    }

    /**
     * Tints the frame and both digit images with one color.
     */
    fun setColorFilter(color: Int) {
        countImage1.setColorFilter(color)
        countImage2.setColorFilter(color)
        tabButton.setColorFilter(color)
    }

    /**
     * Forwards padding to both children instead of this frame. It then reruns updateCount so the
     * left and top digit offsets are restored on top of the new padding.
     */
    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        tabButton.setPaddingRelative(start, top, end, bottom)
        countLayout.setPaddingRelative(start, top, end, bottom)
        updateCount(count)
    }
}
