/*
 * Builds one settings row for a RecyclerView: a one-line title label followed by an inline text
 * field, laid out in code with the Anko DSL. The factory creates the view tree, keeps references
 * to the two child views as it goes, and passes them to the holder. This lets binding code reach
 * both views directly.
 */
package alook.browser.setting

import alook.browser.R
import alook.browser.UiUtils.cellSideMargin
import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.singleLineCellHeight
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class EditItemViewHolder2(
    itemView: View,
    val titleTextView: TextView,
    val editText: EditText
) :
    RecyclerView.ViewHolder(itemView) {

    /** The watcher of the item bound last; the adapter swaps it on each bind. */
    var textWatcher: android.text.TextWatcher? = null

    companion object {

        fun createViewHolder(parent: ViewGroup): EditItemViewHolder2 {
            // These are assigned inside the DSL lambdas below, which run before the return, so
            // both are initialised by the time the constructor uses them.
            lateinit var editText: EditText
            lateinit var titleTextView: TextView
            val v = with(AnkoContext.create(parent.context, parent)) {
                frameLayout {
                    // Every row has the same fixed single-line height, whatever the text.
                    layoutParams =
                        FrameLayout.LayoutParams(matchParent, singleLineCellHeight)
                    backgroundColor = ThemeColors.backgroundPrimary
                    linearLayout {
                        titleTextView = textView(R.string.title) {
                            textColor = ThemeColors.textOnDark
                            textSize = 16f
                            gravity = Gravity.CENTER_VERTICAL
                            maxLines = 1
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams(wrapContent, matchParent)
                        editText = editText {
                            textColor = ThemeColors.textOnDark
                            textSize = 15f
                            // The input sits against the end edge, so a value appears opposite its
                            // title.
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            hintTextColor = ThemeColors.tintColor
                            singleLine = true
                            // Removing the default background also removes the EditText underline,
                            // so the field looks like plain row text.
                            background = null
                        }.lparams(matchParent, matchParent) {
                            marginStart = commonMargin
                        }
                    }.lparams(matchParent, matchParent) {
                        // The start margin lines the row up with other cells, and the end margin
                        // stops the text touching the edge.
                        marginStart = cellSideMargin
                        marginEnd = commonMargin
                    }
                }
            }
            return EditItemViewHolder2(v, titleTextView, editText)
        }
    }

}
