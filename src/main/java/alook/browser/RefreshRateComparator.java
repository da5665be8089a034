/*
 * Orders Display.Mode objects by ascending refresh rate. As a raw Comparator, it throws
 * ClassCastException for any other element type.
 */
package alook.browser;

import android.view.Display;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class RefreshRateComparator<T> implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        return ComparisonsKt.compareValues(((Display.Mode) t).getRefreshRate(), ((Display.Mode) t2).getRefreshRate());
    }
}
