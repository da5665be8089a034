/*
 * Holds the views of one list row whose content sits inside a SwipeMenuLayout, with a red Delete
 * button added as that layout's second child. create builds the row from flags that decide which
 * optional views exist; each nullable field is null whenever its flag was off, and create always
 * passes null for accessoryView and footerView. After create, callers switch edit mode with
 * setEditing, which trades swiping and the trailing button for the check icon, divider and arrow,
 * and mark selection with setChecked. They fill text and thumbnail with bindSite and manage the
 * trailing button with setIcon and setTrailingIconVisible, which also moves the text's end
 * margins.
 */
package alook.browser.widget

import alook.browser.UiUtils.deleteButtonWidth
import alook.browser.UiUtils.halfCommonMargin
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.SiteCellHeight
import alook.browser.UiUtils.siteIconMargin
import alook.browser.UiUtils.SiteIconSize
import alook.browser.UiUtils.SiteTitleMarginStart
import alook.browser.setBorderlessBackground
import alook.browser.setSelectableBackground
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.R
import alook.browser.highlightQuery
import alook.browser.isVisible
import alook.browser.model.Site
import alook.browser.setHidden
import alook.browser.setVisibleOrInvisible
import alook.browser.loadThumbnail
import alook.browser.urlDecode
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * ViewHolder for swipe-to-delete items.
 */
class SwipeItemViewHolder(
    val swipeMenu: SwipeMenuLayout,
    val rootView: View,
    val imageView: ImageView,
    val iconTextView: TextView,
    val textTextView: TextView,
    val detailTextView: TextView,
    val secondaryDetailTextView: TextView,
    val imageButton: ImageButton,
    val deleteBtn: Button,
    val cellSeparator: View,
    val actionButton: Button?,
    val checkIcon: ImageView?,
    val secondaryIcon: ImageView?,
    val divider: View?,
    val switchView: Switch?,
    val accessoryView: View?,
    val footerView: View?,
) : RecyclerView.ViewHolder(swipeMenu) {

    /**
     * Configure this ViewHolder for edit mode.
     * When editing is true, swipe is disabled, check/secondary icons + divider show,
     * and the trailing imageButton is hidden.
     * When editing is false, swipe is enabled, the icons are hidden and the imageButton is shown.
     */
    fun setEditing(editing: Boolean) {
        // Editing turns swiping off, and leaving editing turns it on even for rows built with
        // isSwipeable false; this is why create reapplies isSwipeable after its own
        // setEditing(false).
        swipeMenu.isSwipeEnable = !editing
        // For rows built without editable these views are null, and the safe calls skip them.
        checkIcon?.setHidden(!editing)
        secondaryIcon?.setHidden(!editing)
        // secondaryIcon and imageButton occupy the same end column, so this method shows one and
        // hides the other.
        divider?.setHidden(!editing)
        // Hide the trailing button only during editing
        imageButton.setHidden(editing)
    }

    /**
     * itemView is the swipe layout. Unchecking restores cardOutline, the same colour create gives
     * that layout.
     */
    fun setChecked(checked: Boolean) {
        checkIcon?.imageResource = if (checked) R.drawable.check_mark else R.drawable.ic_uncheck
        // This colours the whole swipe layout, including the area behind the Delete button.
        itemView.backgroundColor = if (checked) ThemeColors.buttonColor else ThemeColors.cardOutline
    }

    /** Set the trailing button image and its tint */
    fun setIcon(@DrawableRes iconRes: Int) {
        imageButton.imageResource = iconRes
        // Only these two drawables get a tint. Any other clears the filter, so a reused holder
        // does not keep the previous icon's tint.
        when (iconRes) {
            R.drawable.ic_cell_right_forward_arrow -> imageButton.setColorFilter(ThemeColors.disabledColor)
            R.drawable.ic_detail_info -> imageButton.setColorFilter(ThemeColors.iconTintLight)
            else -> imageButton.clearColorFilter()
        }
    }

    /** Bind site data to views */
    fun bindSite(site: Site, searchQuery: String = "") {
        // With the default empty query there is nothing to highlight. The URL is decoded before
        // display.
        textTextView.highlightQuery(site.getDisplayTitle(), searchQuery)
        detailTextView.highlightQuery(site.url.urlDecode(), searchQuery)
        // Thumbnail loading is handed both the image view and the letter placeholder view.
        site.loadThumbnail(imageView, iconTextView)
    }

    /** Show/hide trailing button with proper margins */
    fun setTrailingIconVisible(visible: Boolean) {
        // The method returns early when visibility already matches, so margins are recomputed only
        // when the button actually changes.
        if (imageButton.isVisible() == visible) return
        imageButton.setVisibleOrInvisible(visible)
        // These casts rely on the layout from create: the title is a direct child of the row
        // FrameLayout, and the detail sits in a nested FrameLayout whose params are the ones
        // changed. Any other layout throws ClassCastException.
        val titleParams = textTextView.layoutParams as FrameLayout.LayoutParams
        val detailParams = detailTextView.parent
            .let { it as View }
            .layoutParams
            .let { it as FrameLayout.LayoutParams }
        // Reassigning layoutParams is what requests a new layout. Editing the params object alone
        // would not, so the reassignment happens only when a margin actually changed.
        var changed = false
        // While the button is visible, the text ends at iosMiniTouchSize, the button's width, so
        // the two do not overlap. Otherwise the text gets siteIconMargin, the margin create starts
        // with.
        if (imageButton.isVisible()) {
            val iosSize = UiUtils.iosMiniTouchSize
            // Only the title margin is checked, because the detail margin is always set to the
            // same value.
            if (titleParams.marginEnd != iosSize) {
                titleParams.marginEnd = iosSize
                detailParams.marginEnd = iosSize
                changed = true
            }
        } else {
            val iconMargin = UiUtils.siteIconMargin
            if (titleParams.marginEnd != iconMargin) {
                titleParams.marginEnd = iconMargin
                detailParams.marginEnd = iconMargin
                changed = true
            }
        }
        if (changed) {
            textTextView.layoutParams = titleParams
            detailTextView.parent
                .let { it as View }
                .layoutParams = detailParams
        }
    }

    companion object {
        /**
         * Builds the row: a swipe layout whose content shows an optional site icon (with its
         * letter placeholder), the title, a detail line with a secondary detail, a trailing
         * button (shown with hasAccessory), a check and a handle icon with a divider for edit
         * mode (editable), an optional switch and an optional text button (actionRes); the red
         * Delete button lies under the swipe.
         */
        fun create(
            parent: ViewGroup,
            hasAccessory: Boolean = false,
            showIcon: Boolean = false,
            actionRes: Int? = null,
            editable: Boolean = false,
            hasSwitch: Boolean = false,
            isSwipeable: Boolean = true,
        ): SwipeItemViewHolder {
            val ctx = parent.context
            // The row height is fixed at SiteCellHeight. The background colour is the one
            // setChecked restores when a row is unchecked.
            val swipeMenu = SwipeMenuLayout(ctx).apply {
                layoutParams = RecyclerView.LayoutParams(matchParent, SiteCellHeight)
                isSwipeEnable = isSwipeable
                backgroundColor = ThemeColors.cardOutline
            }
            // The text starts after the icon when showIcon is set and at sideMargin otherwise. The
            // bottom separator uses the same start.
            val startMargin = if (showIcon) SiteTitleMarginStart else sideMargin
            // Views every row has are lateinit and assigned inside the builder. Optional ones stay
            // null when their flag is off.
            lateinit var imageView: ImageView
            lateinit var iconTextView: TextView
            lateinit var textView: TextView
            lateinit var detailTextView: TextView
            lateinit var secondaryDetailTextView: TextView
            lateinit var imageButton: ImageButton
            lateinit var cellSeparator: View
            var checkIcon: ImageView? = null
            var secondaryIcon: ImageView? = null
            var divider: View? = null
            var switchView: Switch? = null
            var actionButton: Button? = null
            // swipeMenu is only the owner here. The built frame is attached by the explicit
            // addView further down.
            val rootView = AnkoContext.create(ctx, swipeMenu).frameLayout {
                setSelectableBackground()
                if (editable) {
                    // In edit mode the check icon is at the start, in the same spot as the site
                    // icon.
                    checkIcon = imageView { setImageResource(R.drawable.ic_uncheck) }.lparams(SiteIconSize, SiteIconSize) {
                        gravity = Gravity.CENTER_VERTICAL
                        marginStart = siteIconMargin
                    }
                }
                imageView = ankoView({ SafeImageView(it) }, theme = 0) {
                    // With showIcon off the icon view is GONE. In this FrameLayout that does not
                    // move the text, whose start margin is chosen separately.
                    visibility = if (showIcon) View.VISIBLE else View.GONE
                }.lparams(SiteIconSize, SiteIconSize) {
                    gravity = Gravity.CENTER_VERTICAL
                    marginStart = siteIconMargin
                }
                // This placeholder has the same size and position as the image view and starts
                // hidden.
                iconTextView = textView {
                    gravity = Gravity.CENTER
                    textColor = Color.WHITE
                    visibility = View.GONE
                }.lparams(SiteIconSize, SiteIconSize) {
                    gravity = Gravity.CENTER_VERTICAL
                    marginStart = siteIconMargin
                }
                // The title hangs from the top and the detail frame from the bottom, each inset by
                // halfCommonMargin*2.
                textView = textView {
                    textSize = 15f
                    textColor = ThemeColors.textOnDark
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams(matchParent, wrapContent) {
                    topMargin = halfCommonMargin * 2
                    marginStart = startMargin
                    marginEnd = siteIconMargin
                }
                // The detail and secondary detail overlap inside this frame, with the secondary
                // pinned to the end. The main detail ellipsizes in the middle, so both ends of a
                // URL stay readable.
                frameLayout {
                    detailTextView = textView {
                        textSize = 12f
                        textColor = ThemeColors.hintOnLight
                        singleLine = true
                        ellipsize = TextUtils.TruncateAt.MIDDLE
                    }.lparams(matchParent, wrapContent)
                    secondaryDetailTextView = textView {
                        textSize = 12f
                        textColor = ThemeColors.hintOnLight
                        singleLine = true
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.END
                    }
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.BOTTOM
                    bottomMargin = halfCommonMargin * 2
                    marginStart = startMargin
                    marginEnd = siteIconMargin
                }
                // The trailing button is iosMiniTouchSize wide, matching the end margin
                // setTrailingIconVisible gives the text. It is INVISIBLE rather than GONE without
                // an accessory.
                imageButton = imageButton {
                    setBorderlessBackground()
                    visibility = if (hasAccessory) View.VISIBLE else View.INVISIBLE
                }.lparams(iosMiniTouchSize, matchParent) {
                    gravity = Gravity.END
                }
                if (hasSwitch) {
                    // The switch sits vertically centred at the end, inset by sideMargin.
                    switchView = ankoView({ Switch(it) }, theme = 0) {}.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        marginEnd = sideMargin
                    }
                }
                if (actionRes != null) {
                    // marginEnd iosMiniTouchSize keeps the text button clear of the trailing
                    // button column.
                    actionButton = button {
                        setText(actionRes)
                        textColor = ThemeColors.highlightColor
                        background = null
                    }.lparams(wrapContent, matchParent) {
                        gravity = Gravity.END
                        marginEnd = iosMiniTouchSize
                    }
                }
                if (editable) {
                    // The one-pixel divider marks the left edge of the end column, where the arrow
                    // icon replaces the trailing button in edit mode.
                    divider = view {
                        backgroundColor = ThemeColors.separatorColor
                    }.lparams(1, matchParent) {
                        gravity = Gravity.END
                        marginEnd = iosMiniTouchSize
                    }
                    secondaryIcon = imageView { setImageResource(R.drawable.ic_cell_right_forward_arrow) }.lparams(iosMiniTouchSize, matchParent) {
                        gravity = Gravity.END
                    }
                }
                // The separator is a one-pixel line along the bottom, inset to match the text
                // start.
                cellSeparator = view {
                    backgroundColor = ThemeColors.separatorColor
                }.lparams(matchParent, 1) {
                    gravity = Gravity.BOTTOM
                    marginStart = startMargin
                }
            }
            swipeMenu.addView(rootView, ViewGroup.MarginLayoutParams(matchParent, matchParent))
            val deleteButton = Button(ctx).apply {
                setText(R.string.delete)
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.RED)
            }
            // The Delete button is deleteButtonWidth wide and fills the row height.
            swipeMenu.addView(deleteButton, ViewGroup.MarginLayoutParams(deleteButtonWidth, matchParent))
            val holder = SwipeItemViewHolder(
                swipeMenu, rootView, imageView, iconTextView, textView, detailTextView,
                secondaryDetailTextView, imageButton, deleteButton, cellSeparator, actionButton,
                checkIcon, secondaryIcon, divider, switchView, null, null,
            )
            // This puts the holder in the non-editing state: optional edit views hidden and the
            // trailing button shown.
            holder.setEditing(false)
            // This reapplies isSwipeable, since setEditing(false) just enabled swiping
            // unconditionally.
            swipeMenu.isSwipeEnable = isSwipeable
            // setEditing(false) above may have shown the trailing button; rows without an
            // accessory get it hidden again.
            if (!hasAccessory) imageButton.visibility = View.INVISIBLE
            return holder
        }
    }
}
