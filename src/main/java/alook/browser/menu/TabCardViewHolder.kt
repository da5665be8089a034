package alook.browser.menu

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * tabUrl starts null and can be reassigned when the card is bound to another tab.
 */
class TabCardViewHolder(itemView: FrameLayout, val titleView: FrameLayout, val websiteTitle: TextView, val closeClickView: View, val closeButton: ImageView, val snapshotImageView: ImageView, val selectedView: View, var tabUrl: String? = null) : RecyclerView.ViewHolder(itemView) {
    companion object
}
