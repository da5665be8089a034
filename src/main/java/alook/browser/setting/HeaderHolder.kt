/*
 * Holds a section header row's view and its text view, with one shared factory kept in the
 * companion object.
 */
package alook.browser.setting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class HeaderHolder(itemView: View, headerTextView: TextView) : RecyclerView.ViewHolder(itemView) {
    val headerText: TextView = headerTextView

    companion object {
        val factory = HeaderHolderFactory()
    }
}
