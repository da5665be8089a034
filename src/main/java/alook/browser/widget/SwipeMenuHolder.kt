package alook.browser.widget

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * The swipe layout itself is the item view. imageButton is accepted here but not stored.
 */
class SwipeMenuHolder(swipeMenu: SwipeMenuLayout, private val rootView: View,
    private val textTextView: TextView, imageButton: ImageButton, private val deleteBtn: Button,
    private val cellSeparator: View, private val topSeparator: View, private val bottomSeparator: View) :
    RecyclerView.ViewHolder(
        swipeMenu
    ) {
    fun getRootView(): View {
        return rootView
    }

    fun getTitleText(): TextView {
        return textTextView
    }

    fun getDeleteButton(): Button {
        return deleteBtn
    }

    fun getCellSeparator(): View {
        return cellSeparator
    }

    fun getTopSeparator(): View {
        return topSeparator
    }

    fun getBottomSeparator(): View {
        return bottomSeparator
    }

    /**
     * Declares no members. Anything called through SwipeMenuHolderFactory has to be an extension
     * on this companion.
     */
    companion object SwipeMenuHolderFactory
}
