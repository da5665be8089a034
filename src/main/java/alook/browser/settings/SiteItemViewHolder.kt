/*
 * Builds and holds the views of one fixed-width card. create stacks the frame's children in order,
 * so the hidden highlight view lies under the inset image, the name tag sits over the image's
 * bottom, and the last, empty view covers everything and takes the taps. The holder keeps each
 * child so a binder can set them without lookups.
 */
package alook.browser.settings

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.dpToPxRounded
import alook.browser.setHidden
import alook.browser.utils.ThemeColors
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SiteItemViewHolder(
    itemView: View,
    val imageView: ImageView,
    val selectView: View,
    val tagView: TextView,
    val clickView: View
) : RecyclerView.ViewHolder(itemView) {
    companion object {
        /**
         * A style card: the preview image inside a frame that shows when the card is selected,
         * the style's name on a tag at the bottom, and a view on top that takes the taps.
         */
        fun create(parent: ViewGroup): SiteItemViewHolder {
            // These locals are assigned inside the Anko builder block, which runs before create
            // returns, so all four are set when the holder is built.
            lateinit var imageView: ImageView
            lateinit var selectView: View
            lateinit var tagView: TextView
            lateinit var clickView: View
            val v = AnkoContext.create(parent.context, parent).frameLayout {
                // Cards are 180 dp wide and as tall as the RecyclerView; RecyclerView params are
                // needed because the frame is that list's child.
                layoutParams = RecyclerView.LayoutParams(dpToPxRounded(180), matchParent)
                selectView = view {
                    backgroundColor = ThemeColors.highlightColor
                    setHidden(true)
                }.lparams(matchParent, matchParent)
                imageView = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(matchParent, matchParent) {
                    // The half-margin inset leaves a band of selectView around the image, which is
                    // what shows when the highlight is unhidden; if commonMargin were 16 px the
                    // band would be 8 px.
                    setMargins(commonMargin / 2, commonMargin / 2, commonMargin / 2, commonMargin / 2)
                }
                tagView = textView {
                    textColor = Color.WHITE
                    textSize = 14f
                    gravity = Gravity.CENTER
                    setPadding(commonMargin, commonMargin / 2, commonMargin, commonMargin / 2)
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    bottomMargin = commonMargin * 2
                }
                // Added last so it lies on top and gets clicks before the image or tag.
                clickView = view().lparams(matchParent, matchParent)
            }
            return SiteItemViewHolder(v, imageView, selectView, tagView, clickView)
        }
    }
}
