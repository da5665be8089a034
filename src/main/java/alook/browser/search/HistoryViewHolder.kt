/*
 * Builds one RecyclerView row in code with Anko: a two-line column of title and address, then copy
 * and edit icon buttons on the right. The factory creates the views inside the layout blocks,
 * captures them in local variables, and hands them to the holder so that a binder can fill the
 * texts and attach click handlers.
 */
package alook.browser.search

import alook.browser.R
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.singleLineCellHeight
import alook.browser.setBorderlessBackground
import alook.browser.utils.ThemeColors
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class HistoryViewHolder(
    itemView: View,
    rootView: View,
    val titleTextView: TextView,
    val urlTextView: TextView,
    val copyButton: ImageView,
    val editButton: ImageView,
) : RecyclerView.ViewHolder(itemView) {

    companion object HistoryViewHolderFactory {
        /** The row of the page being edited: its title and address, with copy and edit buttons. */
        fun create(parent: ViewGroup): HistoryViewHolder {
            val ui = AnkoContext.create(parent.context, parent)
            // These lateinit locals are assigned inside the layout blocks and read only after the
            // block returns, so each one is set before the constructor call.
            lateinit var titleView: TextView
            lateinit var urlView: TextView
            lateinit var copyBtn: ImageView
            lateinit var editBtn: ImageView
            val root = ui.linearLayout {
                // The row is one single-line cell plus 16dp tall, which leaves room for the two
                // stacked text lines.
                layoutParams = RecyclerView.LayoutParams(matchParent, singleLineCellHeight + dip(16))
                gravity = Gravity.CENTER_VERTICAL
                setPadding(sideMargin, 0, sideMargin, 0)
                verticalLayout {
                    titleView = textView {
                        textSize = 15f
                        singleLine = true
                        textColor = ThemeColors.textOnDark
                    }
                    urlView = textView {
                        textSize = 12f
                        singleLine = true
                        textColor = ThemeColors.hintOnLight
                    }
                }.lparams(0, wrapContent) { weight = 1f }
                copyBtn = imageView {
                    setImageResource(R.drawable.m_copy)
                    setBorderlessBackground()
                    scaleType = ImageView.ScaleType.CENTER
                }.lparams(singleLineCellHeight, matchParent)
                editBtn = imageView {
                    setImageResource(R.drawable.ic_edit)
                    setBorderlessBackground()
                    scaleType = ImageView.ScaleType.CENTER
                }.lparams(singleLineCellHeight, matchParent)
            }
            // The root layout serves as both the item view and rootView.
            return HistoryViewHolder(root, root, titleView, urlView, copyBtn, editBtn)
        }
    }
}
