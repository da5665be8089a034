/*
 * Shows a folder path as a row of tappable labels. Each File in titleList becomes a one-line label
 * ending in " >", and tapping a label passes that File to the delegate. Callers change the path
 * through addTitle and removeLastTitle, neither of which notifies RecyclerView of the change.
 * delegate is lateinit, so it has to be set before the first tap.
 */
package alook.browser.files.adapter

import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.files.FileManagerUtils
import alook.browser.setSelectableBackground
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.io.File

import org.jetbrains.anko.*

class TitlePathAdapter(val titleList: MutableList<File>) : RecyclerView.Adapter<TitleViewHolder>() {
    lateinit var delegate: FileTitleRecyclerViewAdapterDelegate
    val titles: MutableList<File> get() = titleList
    // These two views hold only what the latest onCreateViewHolder built and are handed straight
    // to the new holder; they are not per-row state.
    private lateinit var itemView: View
    private lateinit var titleView: TextView

    fun addTitle(file: File) {
        titleList.add(file)
    }

    fun removeLastTitle() {
        // itemCount - 1 equals titleList.size - 1; the emptiness check keeps an empty list from
        // producing index -1.
        if (titleList.isNotEmpty()) titleList.removeAt(itemCount - 1)
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.titleView.text = FileManagerUtils.getDisplayName(titleList[position]) + " >"
        // The lambda reads titleList at click time, using the position this row was bound with.
        holder.itemView.setOnClickListener { delegate.onTitleClicked(titleList[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        with(AnkoContext.create(parent.context, parent)) {
            frameLayout {
                setSelectableBackground()
                layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
                padding = dip(2)
                titleView = textView {
                    textSize = 15F
                    // The minimum width keeps short names at touch size, and maxWidth of 120dp
                    // with middle ellipsis shortens long names while keeping both ends.
                    minimumWidth = iosMiniTouchSize
                    maxWidth = dip(120)
                    setLines(1)
                    ellipsize = TextUtils.TruncateAt.MIDDLE
                    textColor = ThemeColors.tintColor
                    gravity = Gravity.CENTER
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                }
            }.also { itemView = it }
        }
        return TitleViewHolder(itemView, titleView)
    }

    override fun getItemCount(): Int = titleList.size
}
