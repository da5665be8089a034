package alook.browser.files;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FileNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments must be BookmarkFolder, or the cast throws ClassCastException.
        return ComparisonsKt.compareValues(((BookmarkFolder)obj).getIndex(), ((BookmarkFolder)obj2).getIndex());
    }
}
