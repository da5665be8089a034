/*
 * A callback that receives the id of the popup menu item the user selected.
 */
package alook.browser.utils;

public interface PopupMenuListener {
    void onItemSelected(int menuItemId);
}
