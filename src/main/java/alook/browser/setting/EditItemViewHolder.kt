/*
 * Builds and holds the views of a settings row whose value is edited as free text in a multi-line
 * field. The create factory lays out a vertical column with a small title over the field, then
 * hands the finished views to the constructor so a binder can fill them. The textWatcher field
 * holds the watcher currently attached to the field.
 */
package alook.browser.setting

import alook.browser.UiUtils.cellSideMargin
import alook.browser.UiUtils.commonMargin
import alook.browser.utils.ThemeColors

import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class EditItemViewHolder(
    itemView: View,
    val titleContainer: View,
    val titleTextView: TextView,
    val editText: EditText
) : RecyclerView.ViewHolder(itemView) {

    /** The watcher of the item bound last; the adapter swaps it on each bind. */
    var textWatcher: TextWatcher? = null

    companion object {
        /**
         * A multi-line row: its title above a field that grows with the text, for long values
         * such as script code.
         */
        fun create(parent: ViewGroup): EditItemViewHolder {
            // The views are created inside the Anko builder lambdas, so lateinit locals capture
            // them for the constructor call at the end.
            lateinit var titleContainer: View
            lateinit var titleTextView: TextView
            lateinit var editText: EditText
            val v = AnkoContext.create(parent.context, parent).verticalLayout {
                layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
                backgroundColor = ThemeColors.backgroundPrimary
                // The title sits in its own container, exposed apart from its text view, so the
                // whole title area can be changed without touching the text.
                titleContainer = frameLayout {
                    titleTextView = textView {
                        textColor = ThemeColors.hintOnLight
                        textSize = 13f
                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, wrapContent) {
                    setMargins(cellSideMargin, commonMargin, commonMargin, 0)
                }
                editText = editText {
                    textColor = ThemeColors.textOnDark
                    hintTextColor = ThemeColors.tintColor
                    textSize = 14f
                    // Text starts at the top start corner instead of the vertical center, because
                    // the field is always at least six lines tall.
                    gravity = Gravity.TOP or Gravity.START
                    minLines = 6
                    // Clearing the default background leaves the field drawn on the row's own
                    // background color.
                    background = null
                }.lparams(matchParent, wrapContent) {
                    // The side margins match the title's, so both texts line up; the 8dp bottom
                    // margin spaces the field from the next row.
                    setMargins(cellSideMargin, 0, commonMargin, dip(8))
                }
            }
            return EditItemViewHolder(v, titleContainer, titleTextView, editText)
        }
    }
}
