/*
 * Holds a menu cell's root layout, icon and label so MenuAdapter can bind them without view
 * lookups.
 */
package alook.browser.menu

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class MenuItemViewHolder(val rootView: RelativeLayout, val imageView: ImageView, val textView: TextView) : RecyclerView.ViewHolder(rootView)
