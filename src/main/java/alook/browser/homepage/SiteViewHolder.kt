/*
 * Holds the views of one site cell built by SiteItemFactory, so binding code reaches them
 * directly; Factory is one builder shared by all holders.
 */
package alook.browser.homepage

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class SiteViewHolder(itemView: View, val clickRoot: View, val iconContainer: FrameLayout, val imageView: ImageView, val textView: TextView, var defaultIcon: TextView, var iconCover: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        val Factory = SiteItemFactory()
    }
}
