package alook.browser.files.fragment

import alook.browser.getAppString
import alook.browser.R
import alook.browser.widget.UISegmentedControl

import android.view.View
import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView

class SortHeaderViewHolder(itemView: View, val infoButton: ImageButton, val segmentCtrl: UISegmentedControl) : RecyclerView.ViewHolder(itemView) {
    companion object {
        val SORT_FACTORY = SortHeaderFactory()
        /**
         * Resolved once when the class loads, in the order date, name, size.
         */
        val SORT_OPTIONS: ArrayList<String> = arrayListOf(
            getAppString(R.string.date),
            getAppString(R.string.name),
            getAppString(R.string.size)
        )
    }
}
