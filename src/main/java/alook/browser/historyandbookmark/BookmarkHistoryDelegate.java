/*
 * Callbacks for opening a bookmark folder or a URL, clearing everything, and toggling edit mode.
 */
package alook.browser.historyandbookmark;

import alook.browser.model.BookmarkFolder;

public interface BookmarkHistoryDelegate {
    void onBookmarkOpened(BookmarkFolder folder);
    void onUrlOpened(String url);
    void onClearAll();

    void onEditModeChanged(boolean isEditMode);
}
