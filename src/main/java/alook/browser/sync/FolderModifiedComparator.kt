/*
 * Orders sync folders by ascending mod value and throws if either mod is null.
 */
package alook.browser.sync

class FolderModifiedComparator : java.util.Comparator<SyncBookmarkFolder> {

    override fun compare(p0: SyncBookmarkFolder, p1: SyncBookmarkFolder) = compareValues(p0.mod!!, p1.mod!!)

}
