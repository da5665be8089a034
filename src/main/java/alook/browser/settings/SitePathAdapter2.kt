/*
 * Shows the usual setting rows followed by one deletable row per entry of the SitePath's pathList.
 * Positions below items.size go to SettingsAdapter, and later positions map to pathList index
 * position minus items.size with their own SwipeMenuHolder view type. Deleting, from the row's
 * button or its long-press menu, removes the entry inside a Realm transaction and redraws the
 * whole list.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.isVisible
import alook.browser.model.SitePath
import alook.browser.setLongClickTipMenu
import alook.browser.setVisibleOrInvisible
import alook.browser.setting.SettingItem
import alook.browser.setting.SettingsAdapter
import alook.browser.setting.SettingsFragment
import alook.browser.widget.SwipeMenuHolder

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.realm.Realm

/*
 * Local Variables:
 * tab-width: 4
 * end:
 */

class SitePathAdapter2(fragment: SettingsFragment, allItems: List<SettingItem>,
        sitePath: SitePath): SettingsAdapter(fragment, allItems) {

    var sitePath: SitePath = sitePath
        private set

    // View type of the site path rows that follow the setting items
    private val siteItemViewType = 10

    override fun getItemCount(): Int {
        // Example: 3 setting items and 2 paths give 5 rows.
        return items.size + sitePath.pathList.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position < items.size) {
            return super.getItemViewType(position)
        } else {
            return siteItemViewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != siteItemViewType) {
            return super.onCreateViewHolder(parent, viewType)
        } else {
            return SwipeMenuHolder.create(parent,
                                                 canDelete = true,
                                                 hasSeparator = true)
        }
    }

    private fun deleteSiteInRealm(pos: Int, realm: Realm) {
        // Runs inside deleteSite's transaction; pos is the index into pathList, not the adapter
        // position.
        sitePath.removePathAt(pos)
    }

    internal fun deleteSite(pos: Int) {
        AppGlobals.defaultRealm.executeTransaction { realm ->
            deleteSiteInRealm(pos, realm)
        }
        // A full redraw is needed because the remaining rows' titles and separators depend on
        // their index.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < items.size) {
            super.onBindViewHolder(holder, position)
        } else if (holder is SwipeMenuHolder) {
            val pos = position - items.size
            if (pos < sitePath.pathList.size) {
                // Entries are stored as fields joined by "#|#"; the first one is the path
                val item = sitePath.pathList[pos].split("#|#")
                var pathName = item[0]
                // Example: "a/b/c" gives ix 1 and is shown as "a/..."; a path without a slash is
                // shown whole.
                val ix = pathName.indexOf("/")
                if (ix != -1) {
                    pathName = pathName.substring(startIndex = 0, endIndex = ix + 1) + "..."
                }

                // Title is the path index, then the name, such as "0 - a/...".
                holder.titleText.text = "$pos - $pathName"
                holder.deleteButton.setOnClickListener { view -> onDeleteClick(this, pos, view) }

                holder.rootView.setLongClickTipMenu(menus = listOf(R.string.delete),
                        tipMenuDelegate = DeleteSiteAction(adapter = this, position = pos))

                // The top separator shows only on the first path row and the bottom one only on
                // the last; the inner separator shows on every row that lacks a bottom separator.
                holder.topSeparator.setVisibleOrInvisible(pos == 0)
                holder.bottomSeparator.setVisibleOrInvisible(pos == sitePath.pathList.size - 1)
                holder.cellSeparator.setVisibleOrInvisible(!holder.bottomSeparator.isVisible())
            }
        }
    }

    companion object {
        private fun onDeleteClick(adapter: SitePathAdapter2, pos: Int, view: View) {
            adapter.deleteSite(pos)
        }
    }
}
