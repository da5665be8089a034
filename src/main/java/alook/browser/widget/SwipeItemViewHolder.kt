package alook.browser.widget

import alook.browser.SiteIconMargin
import alook.browser.iOSMiniTouchSize
import alook.browser.R
import alook.browser.highlightQuery
import alook.browser.isVisible
import alook.browser.model.Site
import alook.browser.setHidden
import alook.browser.setVisibleOrInvisible
import alook.browser.showInitialPlaceholder
import alook.browser.urlDecode
import alook.browser.utils.ThemeColors
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource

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
        swipeMenu.isSwipeEnable = !editing
        checkIcon?.setHidden(!editing)
        secondaryIcon?.setHidden(!editing)
        divider?.setHidden(!editing)
        // Hide the trailing button only during editing
        imageButton.setHidden(editing)
    }

    fun setChecked(checked: Boolean) {
        // Sets both the icon and the row background. A null checkIcon skips only the icon.
        checkIcon?.imageResource = if (checked) R.drawable.check_mark else R.drawable.ic_uncheck
        itemView.backgroundColor = if (checked) ThemeColors.selectionColor else ThemeColors.cardOutline
    }

    /** Set the trailing button image and its tint */
    fun setIcon(@DrawableRes iconRes: Int) {
        imageButton.imageResource = iconRes
        when (iconRes) {
            // Only these two icons are tinted. Any other resource clears an earlier tint, since
            // the holder is reused across rows.
            R.drawable.ic_cell_right_forward_arrow -> imageButton.setColorFilter(ThemeColors.disabledColor)
            R.drawable.ic_detail_info -> imageButton.setColorFilter(ThemeColors.iconSecondary)
            else -> imageButton.clearColorFilter()
        }
    }

    /** Bind site data to views */
    fun bindSite(site: Site, searchQuery: String = "") {
        // An empty searchQuery is the default for plain binding.
        textTextView.highlightQuery(site.displayTitle, searchQuery)
        detailTextView.highlightQuery(site.urlText.urlDecode, searchQuery)
        site.showInitialPlaceholder(imageView, iconTextView)
    }

    /** Show/hide trailing button with proper margins */
    fun setTrailingIconVisible(visible: Boolean) {
        // Returns early when the visibility already matches, so repeated binds leave the layout
        // params untouched.
        if (imageButton.isVisible == visible) return
        imageButton.setVisibleOrInvisible(visible)
        val titleParams = textTextView.layoutParams as FrameLayout.LayoutParams
        // The detail margin is set on the detail view's parent, which must be a View with
        // FrameLayout params, or the cast throws.
        val detailParams = detailTextView.parent
            .let { it as View }
            .layoutParams
            .let { it as FrameLayout.LayoutParams }
        var changed = false
        // Reads the state that was just applied. A visible button reserves touch-size space,
        // otherwise the icon margin is used.
        if (imageButton.isVisible) {
            val iosSize = iOSMiniTouchSize
            if (titleParams.marginEnd != iosSize) {
                titleParams.marginEnd = iosSize
                detailParams.marginEnd = iosSize
                changed = true
            }
        } else {
            val iconMargin = SiteIconMargin
            if (titleParams.marginEnd != iconMargin) {
                titleParams.marginEnd = iconMargin
                detailParams.marginEnd = iconMargin
                changed = true
            }
        }
        // The params are reassigned only when a margin changed, so a relayout is requested only
        // then.
        if (changed) {
            textTextView.layoutParams = titleParams
            detailTextView.parent
                .let { it as View }
                .layoutParams = detailParams
        }
    }
}
