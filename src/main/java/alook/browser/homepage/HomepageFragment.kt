/*
 * Shows groups of site links in an ExpandableListView with every group expanded when the view is
 * made. onCreateView calls reloadSiteConfig first, so the adapter and expandGroup see the parsed
 * groups; any read or parse failure leaves an empty list. The last created page is held weakly in
 * the companion, so setSiteVersion can ask it to redraw when the stored version changes. The
 * adapter builds plain TextViews and reads groups live, so replacing groups and redrawing is
 * enough to show new data.
 */
package alook.browser.homepage

import alook.browser.AppGlobals
import alook.browser.utils.ThemeColors

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView

import org.json.JSONArray
import org.json.JSONObject

import java.lang.ref.WeakReference

/**
 * The navigation page of the home pager (the page before the sites grid, shown where
 * HomePagesFragment shows two pages): groups of site links, each group expandable, from the site
 * config (navigator.json in the app's data folder, else the one shipped in assets). Tapping a
 * link hands it to the home delegate.
 */
class HomepageFragment : HomeFragmentBase() {
    /**
     * Replaced whole by reloadSiteConfig; the adapter reads it live.
     */
    private var groups: List<NavigatorGroup> = emptyList()
    /**
     * Null until onCreateView builds the list; notifyNavigationChanged checks it.
     */
    private var navigationList: ExpandableListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = context ?: return null
        reloadSiteConfig(this)
        val list = ExpandableListView(context).apply {
            setBackgroundColor(ThemeColors.backgroundPrimary)
            setAdapter(NavigationAdapter())
            // Returns true to mark the click handled; with no homeDelegate the tap does nothing.
            setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
                homeDelegate?.onUrlSelected(groups[groupPosition].items[childPosition].url)
                true
            }
            // Expands each group after the adapter is set, so the page opens fully expanded.
            for (i in groups.indices) expandGroup(i)
        }
        navigationList = list
        // Weak, so the companion doesn't keep a destroyed page alive.
        current = WeakReference(this)
        return list
    }

    /** The colours or the config changed: the list is drawn again from a fresh read. */
    fun notifyNavigationChanged() {
        // Does nothing before the view exists.
        if (navigationList != null) NavigationRefreshTask(this).run()
    }

    private inner class NavigationAdapter : BaseExpandableListAdapter() {
        override fun getGroupCount() = groups.size
        override fun getChildrenCount(groupPosition: Int) = groups[groupPosition].items.size
        override fun getGroup(groupPosition: Int) = groups[groupPosition]
        override fun getChild(groupPosition: Int, childPosition: Int) = groups[groupPosition].items[childPosition]
        override fun getGroupId(groupPosition: Int) = groupPosition.toLong()
        override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()
        /**
         * Ids are just positions, so they aren't stable across a config change.
         */
        override fun hasStableIds() = false
        override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            val group = groups[groupPosition]
            return row(convertView, parent, group.title, group.subTitle, group.color ?: ThemeColors.textOnDark, 17f)
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
            val item = groups[groupPosition].items[childPosition]
            // An item without a title shows its url.
            return row(convertView, parent, item.title ?: item.url, item.subTitle, item.color ?: ThemeColors.hintOnLight, 15f)
        }

        private fun row(convertView: View?, parent: ViewGroup, title: String, subTitle: String?, color: Int, size: Float): View {
            // Reuses convertView only when it is a TextView.
            val view = convertView as? TextView ?: TextView(parent.context)
            // 12 dp in pixels: at density 2 this is 24 px, and the left inset is three times that,
            // 72 px.
            val padding = (12 * parent.resources.displayMetrics.density).toInt()
            view.setPadding(padding * 3, padding, padding, padding)
            // A subtitle follows the title after two spaces, e.g. "News  daily".
            view.text = if (subTitle.isNullOrEmpty()) title else "$title  $subTitle"
            view.setTextColor(color)
            view.textSize = size
            return view
        }
    }

    companion object {
        private const val CONFIG_NAME = "navigator.json"
        private var current: WeakReference<HomepageFragment>? = null

        /** Reads the site config again into the page's groups. */
        fun reloadSiteConfig(fragment: HomepageFragment) {
            // Any exception while reading or parsing leaves the page with no groups.
            fragment.groups = try {
                parseGroups(readConfig())
            } catch (e: Exception) {
                emptyList()
            }
        }

        /**
         * The !! throws if called before onCreateView has built the list.
         */
        fun getNavigationList(fragment: HomepageFragment): ExpandableListView = fragment.navigationList!!

        /**
         * The remote config names the version of the site list. A version other than the stored
         * one is stored, and a showing page reads its config again.
         */
        fun setSiteVersion(version: String?) {
            // A null, empty or unchanged version does nothing.
            if (version.isNullOrEmpty() || version == AppGlobals.getStringPref("navigatorSiteVersion")) return
            AppGlobals.putStringPref("navigatorSiteVersion", version)
            // Only the page held in current is redrawn, and only if it is still alive.
            current?.get()?.notifyNavigationChanged()
        }

        private fun readConfig(): String {
            val saved = java.io.File(AppGlobals.appDataDir, CONFIG_NAME)
            // A saved copy in the app's data folder wins over the one in assets.
            if (saved.exists()) return saved.readText()
            return AppGlobals.appContext.assets.open(CONFIG_NAME).use { it.readBytes().toString(Charsets.UTF_8) }
        }

        private fun parseColor(obj: JSONObject): Int? =
            obj.optString("color").takeIf { it.isNotEmpty() }?.let { runCatching { Color.parseColor(it) }.getOrNull() }

        private fun parseGroups(text: String): List<NavigatorGroup> {
            val array = JSONArray(text)
            return (0 until array.length()).map { i ->
                val group = array.getJSONObject(i)
                // A group without "items" becomes an empty group.
                val items = group.optJSONArray("items") ?: JSONArray()
                NavigatorGroup(
                    group.optString("title"),
                    parseColor(group),
                    (0 until items.length()).map { j ->
                        val item = items.getJSONObject(j)
                        // "url" is required: getString throws when it is missing, failing the
                        // whole parse; missing titles and subtitles become null through ifEmpty.
                        NavigatorItem(item.getString("url"), item.optString("title").ifEmpty { null }, parseColor(item), item.optString("subTitle").ifEmpty { null })
                    },
                    group.optString("subTitle").ifEmpty { null }
                )
            }
        }
    }
}
