/*
 * Builds one swipeable site row in code with Anko. create lays out a frame holding host text,
 * detail text, a count, an info button and three separators, then appends a red Delete button to
 * the same SwipeMenuLayout. The holder keeps references to every piece, so the caller can fill the
 * text and choose which separators to show. Only the swipe layout becomes the ViewHolder's
 * itemView.
 */
package alook.browser.settings

import alook.browser.UiUtils.deleteButtonWidth
import alook.browser.R
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.SiteCellHeight
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.setBorderlessBackground
import alook.browser.setSelectableBackground
import alook.browser.utils.ThemeColors
import alook.browser.widget.SwipeMenuLayout
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SiteViewHolder(
    swipeMenu: SwipeMenuLayout,
    val rootView: View,
    val textTextView: TextView,
    val detailTextView: TextView,
    val countTextView: TextView,
    val imageButton: ImageButton,
    val deleteBtn: Button,
    val cellSeparator: View,
    val topSeparator: View,
    val bottomSeparator: View
) : RecyclerView.ViewHolder(swipeMenu) {
    companion object {
        /**
         * A host row of the manually marked ads: the host over its current path, the number of
         * rules and an edit button at the end, separators at top, bottom and between cells, and a
         * Delete button under the swipe.
         */
        fun create(parent: ViewGroup): SiteViewHolder {
            // The row height is SiteCellHeight, which the content frame and the Delete button
            // below share.
            val swipeMenu = SwipeMenuLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(matchParent, SiteCellHeight)
                backgroundColor = ThemeColors.cardOutline
            }
            // These are declared outside the DSL block because they are assigned inside its
            // lambdas but needed for the constructor call at the end.
            lateinit var textTextView: TextView
            lateinit var detailTextView: TextView
            lateinit var countTextView: TextView
            lateinit var imageButton: ImageButton
            lateinit var cellSeparator: View
            lateinit var topSeparator: View
            lateinit var bottomSeparator: View
            val rootView = swipeMenu.frameLayout {
                setSelectableBackground()
                textTextView = textView {
                    textColor = ThemeColors.textOnDark
                    textSize = 16f
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams(matchParent, wrapContent) {
                    // The end margin of two touch widths keeps the text clear of the count and the
                    // info button; for example, with a touch size of 44 px the text stops 88 px
                    // from the end.
                    setMargins(sideMargin, dip(8), iosMiniTouchSize * 2, 0)
                }
                detailTextView = textView {
                    textColor = ThemeColors.tintColor
                    textSize = 13f
                    maxLines = 1
                    // Middle ellipsis keeps both the start and the end of a long detail line
                    // visible.
                    ellipsize = TextUtils.TruncateAt.MIDDLE
                }.lparams(matchParent, wrapContent) {
                    setMargins(sideMargin, 0, iosMiniTouchSize * 2, dip(8))
                    gravity = Gravity.BOTTOM
                }
                countTextView = textView {
                    textColor = ThemeColors.tintColor
                    textSize = 15f
                    gravity = Gravity.CENTER
                }.lparams(iosMiniTouchSize, matchParent) {
                    gravity = Gravity.END
                    marginEnd = iosMiniTouchSize
                }
                imageButton = imageButton {
                    imageResource = R.drawable.ic_detail_info
                    setBorderlessBackground()
                }.lparams(iosMiniTouchSize, matchParent) {
                    gravity = Gravity.END
                }
                // The top and bottom separators span the full width, while cellSeparator starts
                // after sideMargin; all are 1 px high, and the caller decides which of them show.
                topSeparator = view { backgroundColor = ThemeColors.separatorColor }.lparams(matchParent, 1) {
                    gravity = Gravity.TOP
                }
                bottomSeparator = view { backgroundColor = ThemeColors.separatorColor }.lparams(matchParent, 1) {
                    gravity = Gravity.BOTTOM
                }
                cellSeparator = view { backgroundColor = ThemeColors.separatorColor }.lparams(matchParent, 1) {
                    gravity = Gravity.BOTTOM
                    marginStart = sideMargin
                }
            }
            // Replaces the frame's layout params so it becomes a full-width child of the swipe
            // layout that is SiteCellHeight tall.
            rootView.layoutParams = ViewGroup.MarginLayoutParams(matchParent, SiteCellHeight)
            val deleteBtn = swipeMenu.button {
                setText(R.string.delete)
                textColor = Color.WHITE
                backgroundColor = Color.RED
            }
            // The Delete button, added after the content frame, is deleteButtonWidth wide and
            // takes the same row height.
            deleteBtn.layoutParams = ViewGroup.MarginLayoutParams(deleteButtonWidth, SiteCellHeight)
            return SiteViewHolder(swipeMenu, rootView, textTextView, detailTextView, countTextView,
                imageButton, deleteBtn, cellSeparator, topSeparator, bottomSeparator)
        }
    }
}
