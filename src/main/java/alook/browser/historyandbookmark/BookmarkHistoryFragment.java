/*
 * Abstract Fragment base holding one BookmarkHistoryDelegate through a getter and setter.
 * getBookmarkDelegate returns null until setBookmarkDelegate has been called.
 */
package alook.browser.historyandbookmark;

import androidx.fragment.app.Fragment;

public abstract class BookmarkHistoryFragment extends Fragment {
    private BookmarkHistoryDelegate bookmarkDelegate;

    public final BookmarkHistoryDelegate getBookmarkDelegate() {
        return this.bookmarkDelegate;
    }

    public final void setBookmarkDelegate(BookmarkHistoryDelegate bookmarkHistoryDelegate) {
        this.bookmarkDelegate = bookmarkHistoryDelegate;
    }
}
