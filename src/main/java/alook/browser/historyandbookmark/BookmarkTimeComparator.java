package alook.browser.historyandbookmark;

import alook.browser.model.BookmarkFolder;
import alook.browser.model.Site;

import io.realm.y;

import java.util.Comparator;

import kotlin.n.a;

public final class BookmarkTimeComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        y first = (y) obj;
        // Anything that is not a BookmarkFolder is cast to Site, so any other type throws
        // ClassCastException.
        Long firstTime = (first instanceof BookmarkFolder) ?
                ((BookmarkFolder) first).getCreateAtValue() :
                ((Site) first).getCreatedAtTime();
        y second = (y) obj2;
        // Folders and sites are compared on their creation times, so mixed lists order together.
        return a.a(
            firstTime,
            (second instanceof BookmarkFolder) ?
                ((BookmarkFolder) second).getCreateAtValue() :
                ((Site) second).getCreatedAtTime()
        );
    }
}
