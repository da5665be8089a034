package alook.browser.widget

import alook.browser.UiUtils.cellSideMargin
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.singleLineCellHeight
import alook.browser.UiUtils.siteIconMargin
import alook.browser.UiUtils.SiteIconSize
import alook.browser.UiUtils.SiteTitleMarginStart
import alook.browser.setBorderlessBackground
import alook.browser.setSelectableBackground
import alook.browser.setStrokeLight
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * itemView is the outer card frame and rootView is the selectable frame inside it. imageView is
 * null unless the holder was created with withImage.
 */
class ShortcutHolder(itemView: View, val rootView: View, val titleText: TextView,
    val imageButton: ImageButton, val imageView: ImageView?) : RecyclerView.ViewHolder(
    itemView
) {
    fun setHighlighted(showing: Boolean) {
        // Recolors the outer card, not rootView, so the selectable ripple on rootView still draws
        // on top.
        itemView.backgroundColor = if (showing) ThemeColors.selectionColor else ThemeColors.cardOutline
    }

    companion object ShortcutHolderFactory {
        fun createHolder(parent: ViewGroup, topSep: Boolean = false, clickable: Boolean = false,
                         withImage: Boolean = false, customButtonWidth: Boolean = false): ShortcutHolder {
            val ui = AnkoContext.create(parent.context, parent)
            // These lateinit locals are assigned inside the builder block. That block runs before
            // createHolder returns, so they are set by the time the holder is built.
            lateinit var rootView: View
            lateinit var textTextView: TextView
            lateinit var imageButton: ImageButton
            var imageView: ImageView? = null

            val cardView = ui.frameLayout {
                backgroundColor = ThemeColors.cardOutline
                // Fixed single-line height. Other sizes below are tied to it.
                layoutParams = FrameLayout.LayoutParams(matchParent, singleLineCellHeight)

                rootView = frameLayout {
                    setSelectableBackground()

                    if (withImage) {
                        imageView = ankoView({ SafeImageView(it) }, theme = 0) {
                            alpha = ThemeColors.dimAlpha
                        }.lparams(SiteIconSize, SiteIconSize) {
                            marginStart = siteIconMargin
                            gravity = android.view.Gravity.CENTER_VERTICAL
                        }
                    }

                    textTextView = ankoView({ TextView(it, null) }, theme = 0) {
                        textSize = 15f
                        textColor = ThemeColors.textOnDark
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        setStrokeLight()
                    }.lparams(wrapContent, wrapContent) {
                        marginStart = if (withImage) SiteTitleMarginStart else sideMargin
                        // The end margin equals the cell height because the trailing button is
                        // that wide. This keeps the text from running under the button.
                        marginEnd = singleLineCellHeight
                        gravity = android.view.Gravity.CENTER_VERTICAL
                    }

                    imageButton = imageButton {
                        if (clickable) {
                            setBorderlessBackground()
                        } else {
                            // When not clickable, the button has no background and ignores clicks,
                            // so taps are handled by the selectable rootView behind it.
                            background = null
                        }
                        isClickable = clickable
                    }.lparams(singleLineCellHeight, matchParent) {
                        gravity = android.view.Gravity.END
                    }

                    if (topSep) {
                        view {
                            backgroundColor = ThemeColors.selectionColor
                        }.lparams(matchParent, 2) {
                            if (!customButtonWidth) {
                                marginStart = cellSideMargin
                            }
                            gravity = android.view.Gravity.BOTTOM
                        }
                    }
                }.lparams(matchParent, matchParent)
            }
            return ShortcutHolder(cardView, rootView, textTextView, imageButton, imageView)
        }
    }
}
