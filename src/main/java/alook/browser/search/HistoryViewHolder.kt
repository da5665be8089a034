package alook.browser.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class HistoryViewHolder(
    itemView: View,
    rootView: View,
    val titleView: TextView,
    val urlView: TextView,
    val copyBtn: ImageView,
    val editBtn: ImageView,
) : RecyclerView.ViewHolder(itemView) {

    companion object HistoryViewHolderFactory
}
