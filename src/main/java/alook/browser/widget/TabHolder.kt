/*
 * Holds a tab row's root view, title, close button and separator line for a RecyclerView and
 * exposes each through a getter. SepWidth holds the constant 2 for the separator's thickness.
 */
package alook.browser.widget

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class TabHolder(itemView: View, private val rootView: View, private val titleText: TextView,
    private val closeButton: ImageButton, private val separatorLine: View) :
    RecyclerView.ViewHolder(
        itemView
    ) {
    fun getTitleText(): TextView {
        return titleText
    }

    fun getCloseButton(): ImageButton {
        return closeButton
    }

    fun getRootView(): View {
        return rootView
    }

    fun getSeparatorLine(): View {
        return separatorLine
    }

    companion object TabHolderFactory {
        const val SepWidth = 2
    }
}
