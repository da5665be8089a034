/*
 * Supplies the browser menu's grid cells. Each cell, an icon above a label, is built in code by
 * onCreateViewHolder and filled from a MenuItem2 by onBindViewHolder. A tap or long press first
 * dismisses the popup owned by host. After 70 ms it passes the item's action to the current
 * activity, through handleMenuAction for a tap or handleMenuAction2 for a long press. Some items
 * get a red label when translation state or tour flags match.
 */
package alook.browser.menu

import alook.browser.UiUtils.AndroidMiniTouchSize
import alook.browser.DarkModeManager
import alook.browser.R
import alook.browser.TourState
import alook.browser.setBorderlessBackground
import alook.browser.utils.LanguageUtils
import alook.browser.utils.LanguageUtils.isGoogleLoaded
import alook.browser.utils.LanguageUtils.isPageTranslated
import alook.browser.utils.LanguageUtils.isTranslateEnabled
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

internal class MenuAdapter(private val host: GridPagerAdapter, private var menuList: ArrayList<MenuItem2>) : RecyclerView.Adapter<MenuItemViewHolder>() {
    init { notifyDataSetChanged() }

    private fun onItemClick(popup: BrowserMenuPopup, menuItem: MenuItem2, view: View) {
        popup.dismiss()
        // A disabled item still dismisses the popup on tap but runs nothing. The 70 ms delay
        // starts the action only after the popup has begun closing.
        if (!menuItem.disable) UiUtils.runDelayed(70, MenuItemClickAction(menuItem))
    }

    private fun onItemLongClick(popup: BrowserMenuPopup, menuItem: MenuItem2, view: View): Boolean {
        popup.dismiss()
        // Unlike a tap, a long press runs its action even when the item is disabled.
        UiUtils.runDelayed(70, MenuItemLongClickAction(menuItem))
        return true
    }

    override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
        val menuItem = menuList[position]
        holder.imageView.imageResource = menuItem.image
        holder.textView.setText(menuItem.titleRes)
        // Disabled items draw their icon and label in the separator colour and get no touch
        // background.
        if (menuItem.disable) {
            holder.imageView.setColorFilter(ThemeColors.separatorColor)
            holder.textView.textColor = ThemeColors.separatorColor
            holder.rootView.background = null
        } else {
            // Holders are reused, so the filter has to be cleared explicitly. Otherwise a recycled
            // cell would keep a previous item's tint. Items marked darkSwitch keep their icon
            // colour in dark or night mode.
            if (DarkModeManager.isDarkOrNightMode() && !menuItem.darkSwitch) holder.imageView.setColorFilter(ThemeColors.statusBarColor) else holder.imageView.clearColorFilter()
            holder.textView.textColor = ThemeColors.textOnDark
            holder.rootView.setBorderlessBackground()
        }

        // Captured once so both listeners dismiss the same popup.
        val popup = host.owner
        holder.rootView.setOnClickListener { view -> onItemClick(popup, menuItem, view) }
        holder.rootView.setOnLongClickListener { view -> onItemLongClick(popup, menuItem, view) }
        // This runs after the normal text colour is set, so red wins. The next bind on a recycled
        // holder resets the colour first.
        if (menuItem.action == MenuAction.TRANSLATION && (isGoogleLoaded || isTranslateEnabled || isPageTranslated) ||
                TourState.readerTipShown && (menuItem.action == MenuAction.AD_BLOCK) ||
                TourState.tourPending && (menuItem.action == MenuAction.DOWNLOAD_MANAGER) ||
                TourState.tourCompleted && (menuItem.action == MenuAction.DESKTOP) ||
                TourState.adBlockTipShown && (menuItem.action == MenuAction.SETTINGS)) {
            holder.textView.textColor = Color.RED
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        lateinit var rootView: RelativeLayout
        lateinit var imageView: ImageView
        lateinit var textView: TextView
        AnkoContext.create(parent.context, parent).apply {
            rootView = relativeLayout {
                layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent)

                imageView = imageView {
                    // The icon needs an id so the label's below(imageView) rule can refer to it
                    // within the RelativeLayout.
                    setId(R.id.menu_icon)
                    scaleType = ImageView.ScaleType.CENTER
                }.lparams(width = matchParent, height = AndroidMiniTouchSize) {
                    topMargin = UiUtils.commonMargin
                    centerHorizontally()
                }

                textView = textView {
                    textSize = 13f
                    gravity = Gravity.CENTER
                    maxLines = 2
                    // The 33dp minimum height reserves label space even when the title takes one
                    // line; maxLines caps it at two.
                    minHeight = UiUtils.dpToPxRounded(33)
                }.lparams(width = matchParent, height = wrapContent) {
                    below(imageView)
                    centerHorizontally()
                }
            }
        }
        return MenuItemViewHolder(rootView, imageView, textView)
    }

    override fun getItemCount(): Int = menuList.size
}
