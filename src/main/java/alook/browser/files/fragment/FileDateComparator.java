/*
 * Orders Files by lastModified, oldest first. A missing file reports 0 and sorts first, and a
 * non-File argument throws ClassCastException.
 */
package alook.browser.files.fragment;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FileDateComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((File)obj).lastModified(), ((File)obj2).lastModified());
    }
}
