package alook.browser.setting

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the views of an editable row so they can be bound without lookups.
 */
class EditItemViewHolder(
    itemView: View,
    val titleContainer: View,
    val titleTextView: TextView,
    val editText: EditText
) : RecyclerView.ViewHolder(itemView)
