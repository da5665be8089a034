/*
 * Row holder that keeps the label TextView built by TitlePathAdapter for rebinding.
 */
package alook.browser.files.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class TitleViewHolder(itemView: View, val titleView: TextView): RecyclerView.ViewHolder(itemView)
