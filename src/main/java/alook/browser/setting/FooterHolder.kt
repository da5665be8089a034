/*
 * Holds a footer row's view and its text view, with one shared factory kept in the companion
 * object.
 */
package alook.browser.setting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class FooterHolder(itemView: View, footerTextView: TextView) : RecyclerView.ViewHolder(itemView) {
    val footerText: TextView = footerTextView

    companion object {
        val factory = FooterHolderFactory()
    }
}
