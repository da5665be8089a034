package alook.browser.settings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Only stores the passed views; it sets no listeners or content.
 */
class SiteItemViewHolder(
    itemView: View,
    val imageView: ImageView,
    val selectView: View,
    val tagView: TextView,
    val clickView: View
) : RecyclerView.ViewHolder(itemView) { companion object }
