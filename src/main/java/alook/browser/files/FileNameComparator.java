package alook.browser.files;

import java.util.Comparator;

import kotlin.n.a;

public final class FileNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments must be FileListItem, or the cast throws ClassCastException.
        return a.a(((FileListItem)obj).getIndex(), ((FileListItem)obj2).getIndex());
    }
}
