/*
 * Backs the back/forward menu's list, where row 0 is a fixed "show all history" shortcut and each
 * later row shows one entry of sheet.items, shifted by one. The shortcut row reports
 * sheet.visibleLimit as its view type and other rows report sheet.displayMode, so
 * onCreateViewHolder picks ShortcutHolder or SwipeItemViewHolder by comparing against
 * visibleLimit. Rows get the right holder only while those two values differ. A click dismisses
 * the sheet and then either opens history or passes the chosen entry's history index to
 * selectCallback.
 */
package alook.browser.menu

import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.findItemByKey
import alook.browser.isDefaultUrl
import alook.browser.model.Site
import alook.browser.setFillStyle
import alook.browser.setStrokeMedium
import alook.browser.toUri
import alook.browser.utils.ThemeColors
import alook.browser.widget.ShortcutHolder
import alook.browser.widget.SwipeItemViewHolder
import alook.browser.UiUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource

class NavigationAdapter(private val sheet: BackForwardMenu) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // The first row is the "show all history" entry
    override fun getItemCount(): Int = sheet.items.size + 1
    override fun getItemViewType(position: Int): Int = if (position == 0) sheet.visibleLimit else sheet.displayMode
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ShortcutHolder) {
            holder.imageView?.imageResource = R.drawable.ic_history
            holder.imageView?.setColorFilter(ThemeColors.iconTintLight)
            holder.titleText.textResource = R.string.show_all_history
            (holder.rootView.parent as? ViewGroup)?.backgroundColor = 0
            holder.rootView.setOnClickListener { root -> onShowAllClick(sheet, root) }
        } else if (holder is SwipeItemViewHolder) {
            val items = sheet.items
            // Shift by one to skip the shortcut row, so position 3 reads items[2].
            val realIndex = position - 1
            val item = items[realIndex]
            // currentIndex is compared with the list position, not with item.index.
            val selected = realIndex == sheet.currentIndex
            val url = item.url
            var title = item.title
            // Starts from a detached Realm copy of a stored Site matching the URL, so the edits
            // below never write to the database; without a match it uses a fresh Site.
            val site = url.findItemByKey()?.let { AppGlobals.defaultRealm.copyFromRealm(it) } ?: Site()
            site.url = url
            // Title priority is the homepage string for default URLs, then the entry's own title,
            // then the stored site's title, then the URL host.
            if (url.isDefaultUrl()) {
                title = UiUtils.getAppString(R.string.homepage)
                // The homepage row is bound with an internal home URL and a bundled icon path in
                // memo instead of the real URL.
                site.url = "alook://home"
                site.memo = "file:///android_asset/icons/alook.png"
            } else if (title.isNullOrEmpty()) {
                val titleText = site.title
                if (titleText.isNullOrEmpty()) {
                    title = url.toUri().host
                } else {
                    title = titleText
                }
            }
            site.title = title
            holder.bindSite(site)

            // The current entry gets the medium stroke and link color on both texts, while the
            // others get the fill style with the normal colors.
            if (selected) {
                holder.textTextView.also {
                    it.setStrokeMedium()
                    it.textColor = ThemeColors.linkColor
                }
                holder.detailTextView.also {
                    it.setStrokeMedium()
                    it.textColor = ThemeColors.linkColor
                }
            } else {
                holder.textTextView.also {
                    it.setFillStyle()
                    it.textColor = ThemeColors.textOnDark
                }
                holder.detailTextView.also {
                    it.setFillStyle()
                    it.textColor = ThemeColors.tintColor
                }
            }

            holder.rootView.setOnClickListener {
                onItemClick(sheet, item, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == sheet.visibleLimit) {
            return ShortcutHolder.createHolder(parent, withImage = true)
        } else {
            return SwipeItemViewHolder.create(parent, false, false)
        }
    }

    companion object {
        /**
         * Dismisses first; if no activity is current, the dismiss is the only effect.
         */
        private fun onShowAllClick(sheet: BackForwardMenu, view: View) {
            sheet.dismiss()
            AppGlobals.currentActivity?.let { activity ->
                activity.openHistory2()
            }
        }

        /**
         * Passes item.index, the history index, not the list position, and then dismisses.
         */
        private fun onItemClick(sheet: BackForwardMenu, item: NavigationItem, view: View) {
            sheet.selectCallback(item.index)
            sheet.dismiss()
        }
    }
}
