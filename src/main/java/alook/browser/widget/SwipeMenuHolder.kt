/*
 * Builds list rows that slide left to reveal a Delete button. The factory makes a SwipeMenuLayout
 * the row's item view and fills a content frame with a title, a trailing non-clickable image
 * button and three separator lines. It then adds that frame and the red Delete button to the
 * layout, in that order. The returned holder keeps direct references to the title, Delete button
 * and separators, so the adapter can bind them and toggle their visibility. Swiping is switched on
 * only for rows that can be deleted.
 */
package alook.browser.widget

import alook.browser.UiUtils.cellSideMargin
import alook.browser.UiUtils.deleteButtonWidth
import alook.browser.R
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.singleLineCellHeight
import alook.browser.setSelectableBackground
import alook.browser.utils.ThemeColors

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SwipeMenuHolder(swipeMenu: SwipeMenuLayout, val rootView: View,
    val titleText: TextView, imageButton: ImageButton, val deleteButton: Button,
    val cellSeparator: View, val topSeparator: View, val bottomSeparator: View) :
    RecyclerView.ViewHolder(
        swipeMenu
    ) {

    companion object SwipeMenuHolderFactory {
        /**
         * A one-line row with separators at its top and bottom edges and a cell separator inset
         * at the bottom (shown with hasSeparator); with canDelete the Delete button lies under a
         * swipe to the left.
         */
        fun create(parent: ViewGroup, canDelete: Boolean, hasSeparator: Boolean): SwipeMenuHolder {
            val ctx = parent.context
            val swipeMenu = SwipeMenuLayout(ctx).apply {
                // RecyclerView.LayoutParams is used because this layout is the item view handed
                // straight to the RecyclerView.
                layoutParams = RecyclerView.LayoutParams(matchParent, singleLineCellHeight)
                isSwipeEnable = canDelete
                backgroundColor = ThemeColors.cardOutline
            }
            lateinit var titleText: TextView
            lateinit var imageButton: ImageButton
            lateinit var cellSeparator: View
            lateinit var topSeparator: View
            lateinit var bottomSeparator: View
            // The builder does not attach this frame, so it is added to swipeMenu explicitly after
            // it is built.
            val rootView = AnkoContext.create(ctx, swipeMenu).frameLayout {
                setSelectableBackground()
                titleText = textView {
                    textSize = 15f
                    textColor = ThemeColors.textOnDark
                    singleLine = true
                    // A middle ellipsis keeps both the start and the end of a long title visible
                    // on the single line.
                    ellipsize = TextUtils.TruncateAt.MIDDLE
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.CENTER_VERTICAL
                    marginStart = sideMargin
                    // The end margin equals the cell height, leaving room for the square button at
                    // the end.
                    marginEnd = singleLineCellHeight
                }
                imageButton = imageButton {
                    background = null
                    isClickable = false
                }.lparams(singleLineCellHeight, matchParent) {
                    gravity = Gravity.END
                }
                // The top and bottom lines span the full width and start visible. The adapter
                // decides which of them to show.
                topSeparator = view {
                    backgroundColor = ThemeColors.separatorColor
                }.lparams(matchParent, 1) {
                    gravity = Gravity.TOP
                }
                bottomSeparator = view {
                    backgroundColor = ThemeColors.separatorColor
                }.lparams(matchParent, 1) {
                    gravity = Gravity.BOTTOM
                }
                cellSeparator = view {
                    backgroundColor = ThemeColors.separatorColor
                    // The inset cell separator sits over the full-width bottom line and is GONE
                    // unless hasSeparator is set.
                    visibility = if (hasSeparator) View.VISIBLE else View.GONE
                }.lparams(matchParent, 1) {
                    gravity = Gravity.BOTTOM
                    marginStart = cellSideMargin
                }
            }
            swipeMenu.addView(rootView, ViewGroup.MarginLayoutParams(matchParent, matchParent))
            val deleteButton = Button(ctx).apply {
                setText(R.string.delete)
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.RED)
            }
            // The Delete button has a fixed width of deleteButtonWidth and fills the row's height.
            swipeMenu.addView(deleteButton, ViewGroup.MarginLayoutParams(deleteButtonWidth, matchParent))
            return SwipeMenuHolder(swipeMenu, rootView, titleText, imageButton, deleteButton,
                cellSeparator, topSeparator, bottomSeparator)
        }
    }
}
