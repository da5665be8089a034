/*
 * Builds a RecyclerView row in code with Anko: a fixed-width left column that holds an image, and
 * a TagGroup covering the remaining width. The holder exposes the tag group, the image, and the
 * image's container so that a binder can fill them and attach handlers.
 */
package alook.browser.search

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.margin10
import alook.browser.UiUtils.searchEngineIconSize
import alook.browser.UiUtils.tabWidth
import alook.browser.setBorderlessBackground
import alook.browser.setRoundedBackground
import alook.browser.utils.ThemeColors
import alook.browser.widget.SafeImageView
import alook.browser.widget.TagGroup
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class ImageSearchViewHolder(
    itemView: View,
    val tagLayout: TagGroup,
    val actionImageView: ImageView,
    val actionView: View,
) : RecyclerView.ViewHolder(itemView) {

    companion object SearchItemViewFactory {

        fun create(parent: ViewGroup): ImageSearchViewHolder {
            val ui = AnkoContext.create(parent.context, parent)
            lateinit var imageContainer: View
            lateinit var imageView: SafeImageView
            lateinit var tagGroup: TagGroup
            val view = ui.frameLayout {
                // The container is tabWidth wide and fills the row's height, and the icon sits
                // centered inside it at searchEngineIconSize square.
                imageContainer = frameLayout {
                    setBorderlessBackground()
                    imageView = ankoView({ SafeImageView(it) }, 0) {
                        alpha = ThemeColors.imageAlpha
                        setRoundedBackground(10)
                    }.lparams(searchEngineIconSize, searchEngineIconSize) {
                        gravity = Gravity.CENTER
                    }
                }.lparams(tabWidth, matchParent)
                // The FrameLayout stacks its children, so the tabWidth left margin moves the tags
                // out from under the image column.
                tagGroup = ankoView({ TagGroup(it) }, 0) {}.lparams(matchParent, wrapContent) {
                    setMargins(tabWidth, margin10, margin10, commonMargin)
                }
            }

            // The whole left container, which carries the borderless background, is exposed as
            // actionView rather than the icon alone.
            return ImageSearchViewHolder(view, tagGroup, imageView, imageContainer)
        }
    }
}
