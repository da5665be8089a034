/*
 * Compares items by their SyncSite mod values; each item must be a SyncSite with a non-null mod,
 * or the cast or !! throws.
 */
package alook.browser.sync

class SyncSiteModComparator<T>: Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as SyncSite).mod!!, (o2 as SyncSite).mod!!)
    }
}
