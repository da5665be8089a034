/*
 * Keeps a cell's root view and its swatch view for binding.
 */
package alook.browser.bookmarkedit

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ColorViewHolder(
  itemView: View,
  val colorView: View
) : RecyclerView.ViewHolder(itemView)
