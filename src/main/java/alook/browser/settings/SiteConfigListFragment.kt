/*
 * Shows every stored SiteConfig as a list whose rows can be edited, opened or deleted.
 * onCreateView loads the configs, builds the recycler view and an empty-state hint, and
 * ConfigAdapter reads the shared configs field on each bind. Each change goes through a
 * transaction on the default Realm, then updates the ad-block ignore hosts and calls refreshList,
 * which reloads configs, toggles the hint and redraws the rows. Editing runs through a two-field
 * input dialog whose result EditConfigAction saves, and a site settings page opened from a row
 * refreshes this list through RefreshListAction when it is destroyed.
 */
package alook.browser.settings

import alook.browser.UiUtils.getAppString
import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.model.SiteConfig
import alook.browser.setHidden
import alook.browser.setLongClickTipMenu
import alook.browser.setting.SettingBaseActivity
import alook.browser.setting.SettingsFragment
import alook.browser.utils.ThemeColors
import alook.browser.widget.SwipeItemViewHolder
import alook.browser.widget.showMultiInputDialog
import alook.browser.UiUtils

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.realm.Realm

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/*
 * Local Variables:
 * tab-width: 4
 * end:
 */

class SiteConfigListFragment : SettingsFragment() {
    /**
     * Snapshot read by ConfigAdapter; it must be set before the adapter binds and is replaced on
     * each refreshList.
     */
    lateinit var configs: List<SiteConfig>
    /**
     * Assigned only in onCreateView, so refreshList needs the view to have been built first.
     */
    private lateinit var emptyView: View

    companion object {
        fun newInstance(title: String): SiteConfigListFragment {
            val fragment = SiteConfigListFragment()
            fragment.title = title
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        configs = SiteConfig.getAllSiteConfigs()
        // Without a parent container the base class view is returned and emptyView is never
        // assigned.
        val ctx = container?.context ?: return super.onCreateView(inflater, container, savedInstanceState)
        return ctx.frameLayout {
            backgroundColor = ThemeColors.toolbarColor

            recyclerView {
                layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
                // Stored on the base fragment so refreshList can reach the adapter later.
                this@SiteConfigListFragment.recyclerView = this

                adapter = ConfigAdapter()
            }.lparams(width = matchParent, height = matchParent)

            emptyView = verticalLayout {
                setHidden(configs.isNotEmpty())
                gravity = Gravity.CENTER_HORIZONTAL

                imageView {
                    setImageResource(R.drawable.urlbar_shield)
                }.lparams(width = matchParent, height = matchParent)

                textView(R.string.click_green_shield_in_the_upper_left_corner_to_site_setttings_) {
                    setTextColor(ThemeColors.tintColor)
                    gravity = Gravity.CENTER
                    setPadding(UiUtils.sideMargin, 0, UiUtils.sideMargin, 0)
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = UiUtils.commonMargin
                }
            }.lparams {
                width = wrapContent
                height = wrapContent
                gravity = Gravity.CENTER
                bottomMargin = UiUtils.sideMargin
            }
        }
    }

    /**
     * Must run inside a write transaction, which deleteConfig opens; the realm parameter is not
     * used.
     */
    private fun deleteInRealm(item: SiteConfig, realm: Realm) {
        item.deleteFromRealm()
    }

    private fun deleteConfig(item: SiteConfig) {
        // An object that was already deleted is no longer valid, so a second tap on the same row
        // does nothing.
        if (item.isValid) {
            AppGlobals.defaultRealm.executeTransaction { realm ->
                deleteInRealm(item, realm)
            }
            // Runs after the transaction commits, so it sees the store without the deleted config.
            SiteConfig.updateAdblockIgnoreHosts()
            refreshList()
        }
    }

    /**
     * Long-press menu delegate; the menu index is ignored because Delete is the only entry, so any
     * choice deletes the captured config.
     */
    private class DeleteConfigAction(
            private val fragment: SiteConfigListFragment,
            private val config: SiteConfig): (Int) -> Unit {
        override fun invoke(position: Int) {
            deleteConfig(position)
        }

        fun deleteConfig(position: Int) {
            fragment.deleteConfig(config)
        }
    }

    /**
     * Commit callback of the edit dialog; a null config means a new entry is created, otherwise
     * the stored config is replaced.
     */
    private class EditConfigAction(
            private val config: SiteConfig?,
            private val fragment: SiteConfigListFragment): (List<String>) -> Unit {
        override fun invoke(inputs: List<String>) {
            onInputConfirmed(inputs)
        }

        /**
         * inputs[0] is the host and inputs[1] the name, in the order the dialog fields were
         * listed; copyToRealmOrUpdate writes the detached copy back, overwriting a stored object
         * with the same primary key.
         */
        private fun saveConfigInRealm(item: SiteConfig, hostName: String, inputs: List<String>, realm: Realm) {
            item.host = hostName
            item.label = inputs[1]

            AppGlobals.defaultRealm.copyToRealmOrUpdate(item)
        }

        private fun deleteConfigInRealm(item: SiteConfig, realm: Realm) {
            item.deleteFromRealm()
        }

        fun onInputConfirmed(inputs: List<String>) {
            val hostName = inputs[0]
            // An empty host cancels the save, leaving the store unchanged.
            if (hostName.isEmpty()) {
                return
            }

            val item: SiteConfig

            if (config != null) {
                // A detached copy keeps its values after the stored config is deleted below,
                // whereas the managed object would become invalid.
                item = AppGlobals.defaultRealm.copyFromRealm(config)
            } else {
                item = SiteConfig()
            }

            // A changed host name replaces the stored entry
            if (config != null && config.host != hostName) {
                AppGlobals.defaultRealm.executeTransaction { realm ->
                    deleteConfigInRealm(config, realm)
                }
            }

            // Example: renaming host a.com to b.com first deletes the a.com entry, then saves the
            // copy with host b.com and the new label.
            AppGlobals.defaultRealm.executeTransaction { realm ->
                saveConfigInRealm(item, hostName, inputs, realm)
            }
            SiteConfig.updateAdblockIgnoreHosts()
            fragment.refreshList()
        }
    }

    /**
     * Opens a two-field dialog prefilled with the item's host and label, both null for a new
     * entry; it does nothing if the fragment is detached.
     */
    fun showEditHostDialog(item: SiteConfig?) {
        val context = activity ?: return
        context.showMultiInputDialog(listOf(item?.host, item?.label), getAppString(R.string.input_hostname),
                                     listOf(R.string.input_hostname, R.string.name),
                true, UiUtils.getAppString(R.string.input_hostname_hint),
                commitCallback = EditConfigAction(item, this))
    }

    /**
     * Reloads from storage rather than editing the list in place, then redraws every row because
     * positions may all have shifted.
     */
    fun refreshList() {
        configs = SiteConfig.getAllSiteConfigs()
        emptyView.setHidden(configs.isNotEmpty())
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Binds configs by position; each row wires its edit, open and delete handlers to the config
     * it shows.
     */
    inner class ConfigAdapter: RecyclerView.Adapter<SwipeItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeItemViewHolder {
            return SwipeItemViewHolder.create(parent = parent,
                                            hasAccessory = true, showIcon = true)
        }

        private fun onDeleteClick(fragment: SiteConfigListFragment, item: SiteConfig, view: View) {
            fragment.deleteConfig(item)
        }

        private fun onEditClick(fragment: SiteConfigListFragment, item: SiteConfig, view: View) {
            fragment.showEditHostDialog(item)
        }

        private fun onInfoClick(fragment: SiteConfigListFragment, item: SiteConfig, view: View) {
            // The host activity must be a SettingBaseActivity; the page is pushed on the back
            // stack and triggers refreshList when destroyed.
            val settingsActivity = fragment.activity as SettingBaseActivity
            createSiteSettingsPage(settingsActivity,
                    host = item.host, title = item.label, isVideoMode = false,
                    addToBackStack = true, onDestroy = RefreshListAction(fragment))
        }

        override fun onBindViewHolder(holder: SwipeItemViewHolder, position: Int) {
            val item = configs[position]
            holder.itemView.backgroundColor = ThemeColors.cardOutline
            holder.textTextView.setText(item.host)
            // Rows without a label show the untitled string as their detail text.
            holder.detailTextView.setText(if (item.label.isEmpty()) getAppString(R.string.untitle) else item.label)
            holder.setIcon(R.drawable.ic_detail_info)
            holder.imageButton.setOnClickListener { onEditClick(fragment = this@SiteConfigListFragment, item = item, view = it) }
            holder.rootView.setOnClickListener { onInfoClick(fragment = this@SiteConfigListFragment, item = item, view = it) }
            holder.deleteBtn.setOnClickListener { onDeleteClick(fragment = this@SiteConfigListFragment, item = item, view = it) }
            // The menu holds only a Delete entry, whose delegate deletes this row's config.
            holder.rootView.setLongClickTipMenu(menus = listOf(R.string.delete), tipMenuDelegate = DeleteConfigAction(
                fragment = this@SiteConfigListFragment, config = item))
        }

        override fun getItemCount(): Int = configs.size
    }
}
