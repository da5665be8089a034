package alook.browser.settings

import alook.browser.widget.SwipeMenuLayout
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The SwipeMenuLayout is the item view given to RecyclerView. The other views are held so each
 * holder finds them once.
 */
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
    companion object
}
