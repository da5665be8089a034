/*
 * Callbacks fired when the tab list changes or two tabs are swapped.
 */
package alook.browser.tab;

public interface TabManagerDelegate
{
    void onTabListChanged();

    void onTabSwapped(TabController tabA, TabController tabB);
}
