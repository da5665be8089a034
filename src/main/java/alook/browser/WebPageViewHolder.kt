package alook.browser

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * View holder for web page list items.
 *
 * @property webPageId Identifier stored for the item.
 * @property webPageIndex Index stored for the item.
 * @property webPageImage Image view of the web page.
 * @property selectCover Cover text view of the item.
 * @property selectedImageView Image view for the selection state.
 */
class WebPageViewHolder(
    itemView: View,
    var webPageId: Long,
    var webPageIndex: Int,
    val webPageImage: ImageView,
    val selectCover: TextView,
    val selectedImageView: ImageView
) : RecyclerView.ViewHolder(itemView)
