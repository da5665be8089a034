/*
 * Keeps the app's ordered list of tabs, with normal and private tabs mixed, and tracks which one
 * is selected. currentIndex points into the full list, while normalIndex and privateIndex remember
 * the selected position inside each mode's filtered list, so restoreSelection can return to it
 * after a mode switch. Creating, selecting and closing tabs update these indices and report to the
 * delegate, which setDelegates must supply before any of them runs. saveTabs writes the list to
 * Realm and web view states to disk; restoreTabs reads them back, selects a tab and then removes
 * files of tabs no longer listed.
 */
package alook.browser.tab

import alook.browser.AppGlobals
import alook.browser.getTabScreenshotDir
import alook.browser.getTabStateDir
import alook.browser.homeUrl
import alook.browser.model.TabData
import alook.browser.settings.AppSettings
import alook.browser.UiUtils
import android.content.Context
import android.os.Bundle
import com.torbelix.xwalk.refactor.XWalkView
import io.realm.Realm
import org.jetbrains.anko.doAsync

object TabManager {
    private lateinit var delegate: TabManagerDelegate
    private lateinit var tabWebViewDelegate: TabWebViewDelegate

    val tabs: ArrayList<TabController> = arrayListOf()
    /**
     * Index into tabs, not into the filtered lists; -1 or any out-of-range value means there is no
     * current tab.
     */
    private var currentIndex = -1
    /**
     * Position of the last selected tab within normalTabs, and privateIndex within privateTabs; -1
     * until a tab is selected, and kept as is when the selection becomes null.
     */
    private var normalIndex = -1
    private var privateIndex = -1

    private fun writeTabsToRealm(tabList: ArrayList<TabData>, realm: Realm) {
        realm.insert(tabList)
    }

    fun cleanUp() {
        // Remove preview images and state files that are not in the tab list
        removeOrphanedFiles()
    }

    /**
     * Collects the ids of every tab, normal and private, and applies DeleteUnlistedFiles built
     * from them to the screenshot and state directories.
     */
    private fun removeOrphanedFiles() {
        val tabIds = ArrayList<String>(tabs.size).apply {
            tabs.forEach { tab -> add(tab.tabId) }
        }
        val deleteFilter = DeleteUnlistedFiles(tabIds)
        deleteFilter(getTabScreenshotDir())
        deleteFilter(getTabStateDir())
    }

    fun setDelegates(delegate: TabManagerDelegate, tabWebViewDelegate: TabWebViewDelegate) {
        this.delegate = delegate
        this.tabWebViewDelegate = tabWebViewDelegate
    }

    /**
     * Recomputed by filtering on each access, so an index taken from it is only valid until tabs
     * changes.
     */
    private val normalTabs: List<TabController>
        get() = tabs.filter { tabController -> !tabController.isPrivate }

    private val privateTabs: List<TabController>
        get() = tabs.filter { tabController -> tabController.isPrivate }

    fun getVisibleTabs(): List<TabController> = if (PrivateMode.isPrivateMode()) privateTabs else normalTabs

    /**
     * Stores the current tab's position within its own mode's list; with no current tab, both
     * saved indices stay as they were.
     */
    private fun saveCurrentIndex() {
        val tab = currentTab ?: return
        if (tab.isPrivate) {
            privateIndex = privateTabs.indexOf(tab)
        } else {
            normalIndex = normalTabs.indexOf(tab)
        }
    }

    /**
     * Counts only the tabs of the active mode, not the whole list.
     */
    val count: Int
        get() = getVisibleTabs().size

    val currentTab: TabController?
        get() = if (currentIndex >= 0 && currentIndex < tabs.size) tabs.get(currentIndex) else null

    /**
     * Moves to the next tab of the current tab's mode and wraps at the end: with three tabs and
     * index 2, newIndex is 0. Does nothing when only one tab is in that list or none is selected.
     */
    fun selectNext() {
        val tab = currentTab ?: return
        val list = if (tab.isPrivate) privateTabs else normalTabs
        if (list.size == 1) return

        val index = list.indexOf(tab)
        if (index == -1) return

        val newIndex = if (index + 1 >= list.size) 0 else index + 1
        selectTab(list.get(newIndex))
    }

    fun selectPrevious() {
        val tab = currentTab ?: return
        val list = if (tab.isPrivate) privateTabs else normalTabs
        if (list.size == 1) return

        val index = list.indexOf(tab)
        if (index == -1) return

        // Wraps the other way: index 0 in a list of three goes to 2.
        val newIndex = if (index - 1 >= 0) index - 1 else list.size - 1
        selectTab(list.get(newIndex))
    }

    /**
     * Passing null clears the selection, because indexOf(null) gives -1; a non-null tab missing
     * from tabs is ignored. The delegate hears of every real change, with the new and the old tab.
     */
    fun selectTab(tab: TabController?) {
        if (currentTab == tab) return
        val oldTab = currentTab

        val newIndex = tabs.indexOf(tab)
        if (newIndex == -1 && tab != null) return

        currentIndex = newIndex
        saveCurrentIndex()

        delegate.onTabSwapped(currentTab, oldTab)
    }

    fun pauseAll() {
        tabs.forEach {
            it.forceUpdateTheme()
        }
    }

    /**
     * Picks the remembered tab for the active mode if its saved index still fits the filtered
     * list. Otherwise, only in normal mode and with nothing selected, it opens a home tab.
     */
    fun restoreSelection() {
        val selection: TabController? = when {
            PrivateMode.isPrivateMode() && privateIndex >= 0 && privateIndex < privateTabs.size ->
                privateTabs.get(privateIndex)
            !PrivateMode.isPrivateMode() && normalIndex >= 0 && normalIndex < normalTabs.size ->
                normalTabs.get(normalIndex)
            else -> null
        }

        if (selection != null) {
            selectTab(selection)
        } else if (!PrivateMode.isPrivateMode() && currentTab == null) {
            // if there's absolutely nothing to restore, load the homepage
            // don't do this when in incognito mode
            openHomeTab()
        }
    }

    fun openHomeTab() {
        selectTab(createTab(homeUrl, PrivateMode.isPrivateMode(), null, null, true))
    }

    fun openTab(url: String, isPrivate: Boolean, parent: TabController?, context: Context?, isSavedTab: Boolean) {
        selectTab(createTab(url, isPrivate, parent, context, isSavedTab))
    }

    /**
     * Adds a tab, builds its web view when a context is given, then starts loading. A null url
     * loads homeUrl unless isSavedTab is set, in which case nothing loads. The new tab is not
     * selected here; callers such as openTab do that.
     */
    fun createTab(url: String?, isPrivate: Boolean, parent: TabController?, context: Context?, isSavedTab: Boolean): TabController {
        val tabController = TabController(isPrivate, parent, tabWebViewDelegate)

        // A child goes right after its parent only if both share the same privacy; otherwise, or
        // with no parent, it is appended.
        val insertAt = if (parent != null && parent.isPrivate == tabController.isPrivate) {
            tabs.indexOf(parent)
        } else {
            -1
        }

        if (insertAt != -1) {
            tabs.add(insertAt + 1, tabController)
            // Keeps currentIndex on the same tab after the insertion shifts it: with tabs [A, B,
            // C], C current at 2 and parent A at 0, the child goes to 1 and currentIndex becomes
            // 3.
            if (currentIndex >= insertAt + 1) {
                currentIndex++
                saveCurrentIndex()
            }
        } else {
            tabs.add(tabController)
        }

        delegate.onTabListChanged()

        if (context != null) {
            tabController.initWebView(context, !isSavedTab)
        }

        if (url == null) {
            if (isSavedTab) return tabController
            tabController.searchOrLoad(homeUrl)
        } else tabController.searchOrLoad(url)

        return tabController
    }

    fun resumeAll() {
        tabs.forEach {
            it.recycleFavicon()
        }
    }

    /**
     * Matches by reference; a null view returns the first tab whose webView is null, if there is
     * one.
     */
    fun findTab(view: XWalkView?): TabController? {
        for (tab in tabs) {
            if (tab.webView === view) {
                return tab
            }
        }
        return null
    }

    /**
     * Removes and destroys every visible tab except the current one. When ofNormalMode is true,
     * the current tab stays and its index is recomputed; otherwise it is closed too and the
     * selection is cleared.
     */
    fun closeOtherTabs(ofNormalMode: Boolean) {
        val current = currentTab
        val filteredTabs = getVisibleTabs().filter {
            it != current
        }

        filteredTabs.forEach {
            val index = tabs.indexOf(it)
            if (index != -1) {
                tabs.removeAt(index)
            }
            it.destroy()
        }

        if (current != null) {
            if (ofNormalMode) {
                currentIndex = tabs.indexOf(current)
                saveCurrentIndex()
            } else {
                closeTab(current, false)
                currentIndex = -1
            }
        }
        delegate.onTabListChanged()
    }

    /**
     * Closes the visible tabs after anchorTab: with visible [A, B, C, D] and anchor B, C and D go.
     * Nothing happens if the anchor is not visible or is already last.
     */
    fun closeTabsAfter(anchorTab: TabController) {
        var tabIndex = getVisibleTabs().indexOf(anchorTab)
        if (tabIndex == -1 || tabIndex >= count - 1) return
        val tabsToClose = mutableListOf<TabController>()
        var includesCurrentTab = false
        val currentTab = currentTab
        var i = tabIndex + 1
        val tabCount = count
        while (i < tabCount) {
            val tab = getVisibleTabs()[i]
            if (!includesCurrentTab) {
                includesCurrentTab = (tab == currentTab)
            }
            tabsToClose.add(tab)
            i++
        }

        removeTabs(tabsToClose)
        // If the current tab was among those closed, the anchor becomes current; otherwise only
        // the list change is reported.
        if (includesCurrentTab) {
            selectTab(anchorTab)
        } else {
            delegate.onTabListChanged()
        }
    }

    /**
     * Removes each tab from the list if present and destroys it even when it was not found in
     * tabs.
     */
    private fun removeTabs(tabsToClose: List<TabController>) {
        for (tab in tabsToClose) {
            val index = tabs.indexOf(tab)
            if (index != -1) {
                tabs.removeAt(index)
            }
            tab.destroy()
        }
    }

    /**
     * Chooses the next selection first, while the closing tab is still listed, then removes it and
     * fixes currentIndex; selection only changes when the closing tab is current. With
     * closeToParentTab and a visible parent, it prefers the parent when it sits directly before,
     * then a sibling child just after, then one just before, else the parent. Otherwise it takes
     * the next visible tab, then the previous one, and clears the selection if none is left.
     */
    fun closeTab(tabController: TabController, closeToParentTab: Boolean, openHomeIfEmpty: Boolean = false) {
        if (tabController == currentTab) {
            val visibleTabs = getVisibleTabs()
            val parent = tabController.parentRef?.get()
            if (closeToParentTab && parent != null && visibleTabs.contains(parent)) {
                val closeIndex = visibleTabs.indexOf(tabController)
                if (closeIndex != -1) {
                    val prevIndex = closeIndex - 1
                    if (prevIndex >= 0 && visibleTabs.get(prevIndex) == parent) {
                        // tab to close is right after parent, so just select parent
                        selectTab(parent)
                    } else {
                        val nextIndex = closeIndex + 1
                        if (nextIndex < visibleTabs.size && visibleTabs.get(nextIndex).parentRef?.get() == parent) {
                            // tab to close is right before another child, so select that child
                            selectTab(visibleTabs.get(nextIndex))
                        } else if (prevIndex >= 0 && visibleTabs.get(prevIndex).parentRef?.get() == parent) {
                            // tab to close is right after another child, so select that child
                            selectTab(visibleTabs.get(prevIndex))
                        } else {
                            // no other children to select, go to tab parent
                            selectTab(parent)
                        }
                    }
                } else {
                    selectTab(parent)
                }
            } else {
                val closeIndex = visibleTabs.indexOf(tabController)
                if (closeIndex != -1) {
                    val i = closeIndex + 1
                    if (i < visibleTabs.size) {
                        selectTab(visibleTabs.get(i))
                    } else {
                        val prevIndex = closeIndex - 1
                        if (prevIndex < 0) {
                            selectTab(null)
                        } else {
                            selectTab(visibleTabs.get(prevIndex))
                        }
                    }
                }
            }
        }

        val index = tabs.indexOf(tabController)
        if (index != -1) {
            tabs.removeAt(index)

            val currIndex = currentIndex
            // Shifts currentIndex down when a tab before it was removed: closing A from [A, B, C]
            // with B current at 1 leaves currentIndex 0.
            if (currIndex > index && currIndex > 0) {
                currentIndex = currIndex - 1
                saveCurrentIndex()
            }
        }

        // The tab is destroyed through TabDestroyAction 35 ms later, not immediately.
        UiUtils.runDelayed(35L, TabDestroyAction(tabController))

        delegate.onTabListChanged()

        // count is the visible tab count, so this opens a home tab only when the active mode has
        // no tabs left.
        if (openHomeIfEmpty && count == 0) {
            openHomeTab()
        }
    }

    /**
     * Reapplies the user agent for each tab's own desktop mode; applyUserAgent skips tabs that
     * have no web view.
     */
    fun applyUserAgents() {
        for (tab in tabs) {
            WebViewSettingsHelper.instance.applyUserAgent(tab.webView, tab.desktopMode)
        }
    }

    /**
     * Recreates saved tabs from Realm when the reopen setting is on. Each tab is made with no url,
     * no context and isSavedTab false, so createTab builds no web view and calls searchOrLoad with
     * homeUrl; the stored id, desktop mode and URLs are applied afterwards.
     */
    fun restoreTabs(context: Context) {
        // Same list object as tabs, so tabs created below are visible through it.
        val allTabs = tabs

        // Restore the tabs from database
        var selectedTab: TabController? = null
        if (AppSettings.isReopenAfterLaunch) {
            val tabList = AppGlobals.defaultRealm.where(TabData::class.java).findAll()
            for (data in tabList) {
                val tabController = createTab(null, data.privateMode, null, null, false)
                tabController.tabId = data.uuid
                tabController.desktopMode = data.sleeping

                val inputValue = data.url
                // Reverses the format saveTabs writes, the typed and override URLs joined by -|-:
                // a.com-|-b.com sets typedUrl a.com and overrideUrl b.com. A value without the
                // separator sets only typedUrl.
                val valueArray = inputValue?.split("-|-")
                tabController.typedUrl = valueArray?.first()
                if (valueArray != null && valueArray.size == 2) {
                    tabController.overrideUrl = valueArray[1]
                }
                // pinned marks the tab that was current at save time; if several are pinned, the
                // last one wins.
                if (data.pinned) {
                    selectedTab = tabController
                }
            }
        }

        // If there is no tab to retrieve
        // or the tab to retrieve has a different private mode than the current one

        val chosenTab = selectedTab ?:
            allTabs.find {
                it.isPrivate == PrivateMode.isPrivateMode()
            }
        // Selects the pinned tab, or else the first tab of the active mode. If there is none, or
        // the pinned tab belongs to the other mode, a fresh tab with a web view is created for the
        // active mode.
        selectTab(if (chosenTab == null || chosenTab.isPrivate != PrivateMode.isPrivateMode()) {
            createTab(null, PrivateMode.isPrivateMode(), null, context, false)
        } else {
            chosenTab
        })

        // Clean up img and state files of tabs that are not in the tab list
        doAsync(task = CleanUpAction)
    }

    /**
     * Does nothing unless the reopen setting is on. Web view state is captured into bundles on the
     * calling thread, Realm rows are replaced in two transactions (delete, then insert), and the
     * bundles are written to files at once, or on a background thread when runNow is false.
     */
    fun saveTabs(runNow: Boolean) {
        if (!AppSettings.isReopenAfterLaunch) return
        val tabListToSave = ArrayList<TabData>()
        val stateBundles = HashMap<String, Bundle>()
        // Private tabs are neither stored nor have their state captured when they are to be
        // cleared on exit.
        val tabsToIterate = if (AppSettings.isClearPrivateTabsOnExit) {
            normalTabs
        } else {
            tabs
        }
        for (it in tabsToIterate) {
            val webview = it.webView
            if (webview != null) {
                val bundle = Bundle()
                webview.saveState(bundle)
                stateBundles[it.tabId] = bundle
            }

            val tabData = TabData()
            tabData.uuid = it.tabId
            // Both parts are always written around the separator, with a missing one as an empty
            // string, which restoreTabs splits apart again.
            tabData.url = "${it.typedUrl ?: ""}-|-${it.overrideUrl ?: ""}"
            tabData.privateMode = it.isPrivate
            // Desktop mode is stored in the sleeping field and read back from it.
            tabData.sleeping = it.desktopMode
            // Marks the selected tab so restoreTabs can select it again.
            tabData.pinned = it == currentTab
            tabListToSave.add(tabData)
        }

        AppGlobals.defaultRealm.executeTransaction {
            clearRealmTabs(it)
        }

        AppGlobals.defaultRealm.executeTransaction {
            writeTabsToRealm(tabListToSave, it)
        }

        val action = SaveBundlesAction(stateBundles)
        if (runNow) {
            action()
        } else {
            doAsync(task = CallbackAction(action))
        }
    }

    private fun clearRealmTabs(realm: Realm) {
        AppGlobals.defaultRealm.delete(TabData::class.java)
    }
}
