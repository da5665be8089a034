/*
 * Lists the active site paths below the settings rows given to SettingsAdapter: positions under
 * items.size go to the base adapter and the rest index into the Realm results from
 * SitePathRepository. Each site row shows host, current path and path count, deletes on its button
 * or a long-press menu, opens the site page on tap and edits host and current path in a dialog.
 * Each change goes through the repository and then reloadSitePaths, which refetches and redraws
 * the whole list.
 */
package alook.browser.settings

import alook.browser.R
import alook.browser.isVisible
import alook.browser.model.SitePath
import alook.browser.model.SitePathRepository
import alook.browser.setLongClickTipMenu
import alook.browser.setVisibleOrInvisible
import alook.browser.setting.SettingItem
import alook.browser.setting.SettingsAdapter
import alook.browser.widget.showMultiInputDialog
import alook.browser.UiUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.realm.RealmResults

class SitePathAdapter(
    fragment: SitePathSettingFragment,
    allItems: List<SettingItem>
) : SettingsAdapter(fragment, allItems) {
    /**
     * Replaced wholesale by reloadSitePaths; binding reads it at position minus items.size.
     */
    private var sitePaths: RealmResults<SitePath>
    /**
     * View type of every site row; it must differ from any type the base adapter returns, since
     * onCreateViewHolder routes on it.
     */
    private val addViewType = 10

    companion object {
        fun refresh(adapter: SitePathAdapter) {
            adapter.reloadSitePaths()
        }

        private fun deleteSitePath(sitePath: SitePath, adapter: SitePathAdapter, view: View) {
            SitePathRepository.deleteSitePath(sitePath)
            adapter.reloadSitePaths()
        }

        private fun showEditDialog(adapter: SitePathAdapter, sitePath: SitePath, view: View) {
            adapter.fragment.activity?.showMultiInputDialog(
                listOf(sitePath.host, sitePath.currentPath),
                UiUtils.getAppString(R.string.edit),
                listOf(R.string.host, R.string.title),
                true,
                commitCallback = SitePathEditHandler(adapter, sitePath)
            )
        }

        private fun requestEdit(adapter: SitePathAdapter, sitePath: SitePath, view: View) {
            (adapter.fragment as SitePathSettingFragment).openSitePage(sitePath)
        }
    }

    init {
        this.sitePaths = SitePathRepository.getActiveSitePaths()
    }

    private fun reloadSitePaths() {
        this.sitePaths = SitePathRepository.getActiveSitePaths()
        notifyDataSetChanged()
    }

    /**
     * Example: 3 setting items and 2 site paths give 5 rows, with positions 3 and 4 showing
     * sitePaths[0] and sitePaths[1].
     */
    override fun getItemCount(): Int {
        return this.items.size + this.sitePaths.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < this.items.size) {
            super.getItemViewType(position)
        } else {
            this.addViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < this.items.size) {
            super.onBindViewHolder(holder, position)
            return
        }
        // Skips holders that are not SiteViewHolder and offsets beyond the current results.
        if (holder !is SiteViewHolder || position - this.items.size >= this.sitePaths.size) {
            return
        }
        val sitePath: SitePath? = this.sitePaths[position - this.items.size]
        if (sitePath == null) return
        holder.textTextView.text = sitePath.host
        holder.detailTextView.text = sitePath.currentPath
        holder.countTextView.text = sitePath.pathList.size.toString()
        // With 2 paths, offset 0 shows the top and cell separators and offset 1 only the bottom
        // one; a single path shows top and bottom but no cell separator.
        holder.topSeparator.setVisibleOrInvisible(position - this.items.size == 0)
        holder.bottomSeparator.setVisibleOrInvisible(position - this.items.size == this.sitePaths.size - 1)
        holder.cellSeparator.setVisibleOrInvisible(!holder.bottomSeparator.isVisible())
        // Listeners are set on each bind, replacing those of the path a recycled holder showed
        // before.
        holder.deleteBtn.setOnClickListener {
            deleteSitePath(sitePath, this, it)
        }

        holder.rootView.setOnClickListener {
            requestEdit(this, sitePath, it)
        }
        // The menu has only the delete entry, so SitePathDeleteHandler does not check which item
        // was picked.
        holder.rootView.setLongClickTipMenu(
            listOf(R.string.delete),
            SitePathDeleteHandler(sitePath, this)
        )
        // The dialog is prefilled with host and current path; SitePathEditHandler checks and saves
        // the two values.
        holder.imageButton.setOnClickListener {
            showEditDialog(this, sitePath, it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType != this.addViewType) {
            super.onCreateViewHolder(parent, viewType)
        } else SiteViewHolder.create(parent)
    }
}
