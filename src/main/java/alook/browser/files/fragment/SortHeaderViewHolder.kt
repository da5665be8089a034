/*
 * Holder for the sort header row; its companion shares one SortHeaderFactory and the three sort
 * labels.
 */
package alook.browser.files.fragment

import alook.browser.R
import alook.browser.widget.UISegmentedControl
import alook.browser.UiUtils

import android.view.View
import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView

class SortHeaderViewHolder(itemView: View, val infoButton: ImageButton, val segmentCtrl: UISegmentedControl) : RecyclerView.ViewHolder(itemView) {
    companion object {
        val SORT_FACTORY = SortHeaderFactory()
        /**
         * The labels are read from app resources when the companion is first used, so the segment
         * indices are date 0, name 1 and size 2.
         */
        val SORT_OPTIONS: ArrayList<String> = arrayListOf(
            UiUtils.getAppString(R.string.date),
            UiUtils.getAppString(R.string.name),
            UiUtils.getAppString(R.string.size)
        )
    }
}
