/*
 * Builds one site cell for the home grid in code. The result is a frame of fixed cell height
 * holding a clickable relative layout. Inside it sits a square icon area that stacks an image, a
 * white fallback text and a hidden cover, with a centered label below it. The scale factor sets
 * the icon size and, on non-tablet layouts, the font sizes. The views are captured in lateinit
 * locals during the build and handed to a SiteViewHolder.
 */
package alook.browser.homepage

import alook.browser.UiUtils.commonMargin
import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.setBorderlessBackground
import alook.browser.setEllipsizeEnd
import alook.browser.setHidden
import alook.browser.setStrokeLight
import alook.browser.setTextSizeSp
import alook.browser.settings.AppSettings
import alook.browser.widget.SafeImageView
import alook.browser.UiUtils

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max

class SiteItemFactory {

    fun createViewHolder(parent: ViewGroup, scale: Float): SiteViewHolder {
        val context = parent.context
        // The Anko blocks run synchronously, so every lateinit local below is assigned before the
        // constructor call at the end reads it.
        lateinit var itemView: FrameLayout
        lateinit var clickRoot: View
        lateinit var iconContainer: FrameLayout
        lateinit var imageView: ImageView
        lateinit var textView: TextView
        lateinit var defaultIcon: TextView
        lateinit var iconCover: View
        itemView = context.frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, HomeCellTypes.getCellHeight())
            clickRoot = relativeLayout {
                setBorderlessBackground()
                // The icon is a square sized by tab width times scale; for example, a scale of 0.5
                // gives an icon half a tab wide.
                val iconSize = (UiUtils.tabWidth * scale).toInt()
                iconContainer = frameLayout {
                    id = R.id.home_site_icon_container
                    imageView = ankoView({ SafeImageView(it) }, theme = 0) {}.lparams(matchParent, matchParent)
                    defaultIcon = textView {
                        setTextColor(Color.WHITE)
                        setTextSizeSp(if (AppSettings.isTabletLayout) 19.5f else roundDp(35f * scale))
                        gravity = Gravity.CENTER
                        clipToOutline = true
                    }.lparams(matchParent, matchParent)
                    // Same size as the icon and hidden at first; clipToOutline lets it share
                    // whatever outline the container is given.
                    iconCover = view {
                        setHidden(true)
                        clipToOutline = true
                    }.lparams(matchParent, matchParent)
                }.lparams(iconSize, iconSize) {
                    centerHorizontally()
                }
                textView = textView {
                    setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                    textSize = if (AppSettings.isTabletLayout) 11f else roundDp(12.5f * scale)
                    setStrokeLight()
                    if (AppGlobals.testMode) {
                        singleLine = true
                    } else {
                        // Outside test mode the label may wrap to two lines; either way overflow
                        // ends in an ellipsis.
                        maxLines = 2
                    }
                    setEllipsizeEnd()
                }.lparams(iconSize + (UiUtils.commonMargin * 2), wrapContent) {
                    below(R.id.home_site_icon_container)
                    centerHorizontally()
                    topMargin = UiUtils.commonMargin
                    bottomMargin = UiUtils.commonMargin
                }
            }.lparams(matchParent, wrapContent)
        }
        return SiteViewHolder(itemView, clickRoot, iconContainer, imageView, textView, defaultIcon, iconCover)
    }

    // Snaps the size to a whole or half value, never below 11.
    private fun roundDp(value: Float): Float {
        // Examples: 12.5 gives 12.5, 13.75 gives 14 because its fraction exceeds 0.65, 35.0 gives
        // 35.5 since a whole value also gains a half, and 10.0 gives 10.5, which is then raised to
        // 11.
        val floor = floor(value.toDouble()).toFloat()
        return max(if (value - floor > 0.65) ceil(value.toDouble()).toFloat() else floor + 0.5f, 11f)
    }
}
