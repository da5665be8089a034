package alook.browser.files

import alook.browser.widget.SwipeMenuLayout
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Only swipeMenu is passed to the superclass as the item view; rootView and the other views are
 * kept as separate references.
 */
class SwipeFileHolder(swipeMenu: SwipeMenuLayout,
                      val rootView: View,
                      val imageView: ImageView,
                      val textTextView: TextView,
                      val detailTextView: TextView,
                      val speedTextView: TextView,
                      val imageButton: ImageButton,
                      val progressBar: ProgressBar,
                      val deleteBtn: Button)
    : RecyclerView.ViewHolder(swipeMenu) {
}
