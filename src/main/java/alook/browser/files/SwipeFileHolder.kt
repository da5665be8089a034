package alook.browser.files

import alook.browser.R
import alook.browser.UiUtils.SiteCellHeight
import alook.browser.UiUtils.siteIconMargin
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.utils.ThemeColors
import alook.browser.widget.SwipeMenuLayout
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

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
    // The download list's names for the row's views.
    val titleView: TextView get() = textTextView
    val detailView: TextView get() = detailTextView
    val speedView: TextView get() = speedTextView
    val menuButton: ImageButton get() = imageButton
    val deleteButton: Button get() = deleteBtn

    companion object {
        /**
         * A download row: icon, name, size and speed lines over a progress bar, a menu button at the
         * end, and a delete button revealed by swiping.
         */
        fun create(parent: ViewGroup): SwipeFileHolder {
            lateinit var rootView: View
            lateinit var imageView: ImageView
            lateinit var textTextView: TextView
            lateinit var detailTextView: TextView
            lateinit var speedTextView: TextView
            lateinit var imageButton: ImageButton
            lateinit var progressBar: ProgressBar
            lateinit var deleteBtn: Button
            val swipeMenu = with(AnkoContext.create(parent.context, parent)) {
                ankoView({ SwipeMenuLayout(it) }, 0) {
                    layoutParams = ViewGroup.LayoutParams(matchParent, SiteCellHeight + dip(8))
                    rootView = frameLayout {
                        backgroundColor = ThemeColors.cardBackground
                        imageView = imageView().lparams(dip(36), dip(36)) {
                            gravity = Gravity.CENTER_VERTICAL
                            marginStart = siteIconMargin
                        }
                        textTextView = textView {
                            maxLines = 1
                            textSize = 15f
                            setTextColor(ThemeColors.textOnDark)
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(6)
                            marginStart = siteIconMargin * 2 + dip(36)
                            marginEnd = iosMiniTouchSize
                        }
                        detailTextView = textView {
                            maxLines = 1
                            textSize = 12f
                            setTextColor(ThemeColors.tintColor)
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(28)
                            marginStart = siteIconMargin * 2 + dip(36)
                        }
                        speedTextView = textView {
                            maxLines = 1
                            textSize = 12f
                            setTextColor(ThemeColors.tintColor)
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(28)
                            gravity = Gravity.END
                            marginEnd = iosMiniTouchSize
                        }
                        progressBar = ankoView({ ProgressBar(it, null, android.R.attr.progressBarStyleHorizontal) }, 0) {
                            max = 100
                        }.lparams(matchParent, dip(4)) {
                            gravity = Gravity.BOTTOM
                            bottomMargin = dip(6)
                            marginStart = siteIconMargin * 2 + dip(36)
                            marginEnd = iosMiniTouchSize
                        }
                        imageButton = imageButton {
                            background = null
                            setImageResource(R.drawable.ic_detail_info)
                            setColorFilter(ThemeColors.iconSecondary)
                        }.lparams(iosMiniTouchSize, matchParent) {
                            gravity = Gravity.END
                        }
                    }
                    rootView.layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
                    deleteBtn = button {
                        setText(R.string.delete)
                        setTextColor(Color.WHITE)
                        backgroundColor = Color.RED
                        layoutParams = ViewGroup.LayoutParams(dip(80), matchParent)
                    }
                }
            }
            return SwipeFileHolder(swipeMenu, rootView, imageView, textTextView, detailTextView, speedTextView,
                imageButton, progressBar, deleteBtn)
        }
    }
}
