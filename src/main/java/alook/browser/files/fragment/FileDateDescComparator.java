/*
 * Swaps the arguments so Files sort newest first by lastModified. Missing files report 0 and sort
 * last, and non-File arguments throw ClassCastException.
 */
package alook.browser.files.fragment;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FileDateDescComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((File)obj2).lastModified(), ((File)obj).lastModified());
    }
}
