/*
 * Builds the sort header row in code: a full-width bar of bottomBarHeight holding a centered
 * segmented control with the SORT_OPTIONS labels and an image button aligned to the end. Both
 * child views are captured inside the builder and returned with the row as a SortHeaderViewHolder,
 * which exposes the button as infoButton.
 */
package alook.browser.files.fragment

import alook.browser.UiUtils.DIP12
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.bottomIconSize
import alook.browser.R
import alook.browser.utils.ThemeColors
import alook.browser.widget.UISegmentedControl
import alook.browser.UiUtils

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton

import org.jetbrains.anko.*

class SortHeaderFactory {
    fun createSortHeader(parent: ViewGroup): SortHeaderViewHolder {
        lateinit var sortButton: ImageButton
        // This is assigned inside the builder, and the !! at the return depends on that assignment
        // having run.
        var segmentedC: UISegmentedControl? = null
        // The context has parent as its owner, but the frame layout is not added to parent; it is
        // only returned as the row view.
        val itemView = with(AnkoContext.create(parent.context, parent)) {
            frameLayout {
                layoutParams = FrameLayout.LayoutParams(matchParent, bottomBarHeight)
                backgroundColor = ThemeColors.backgroundPrimary
                layoutParams = FrameLayout.LayoutParams(matchParent, bottomBarHeight)
                // The control is added with addView and then given frame layout params, which
                // center it at bottomIconSize height.
                segmentedC = UISegmentedControl(SortHeaderViewHolder.SORT_OPTIONS, context).also { addView(it) }.lparams(wrapContent, bottomIconSize) {
                    gravity = Gravity.CENTER
                }
                imageButton {
                    background = null
                    setColorFilter(ThemeColors.highlightColor)
                    imageResource = R.drawable.ic_file_reverse
                    sortButton = this
                }.lparams(bottomBarHeight, bottomBarHeight) {
                    gravity = Gravity.END
                    marginEnd = DIP12
                }
            }
        }
        return SortHeaderViewHolder(itemView, sortButton, segmentedC!!)
    }
}
