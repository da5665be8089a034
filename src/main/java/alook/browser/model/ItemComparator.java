/*
 * Compares items by casting each to Site and ordering by creation time via Kotlin's compareValues,
 * which ranks null below any value.
 */
package alook.browser.model;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/* Orders sites by their creation time. */
public final class ItemComparator<T> implements Comparator<T> {
    @Override // java.util.Comparator
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues(((Site) t).getCreateAt(), ((Site) t2).getCreateAt());
    }
}
