/*
 * Holds one bookmark folder: its position, name, mutable list of sites and a changeable creation
 * timestamp.
 */
package alook.browser.files

import java.util.ArrayList

data class BookmarkFolder(
        val index: Int,
        val folderName: String,
        val sites: ArrayList<SiteInfo>,
        var createDate: Long) {

    override fun toString(): String {
        return "BookmarkInfo(index=$index, folderName=$folderName, sites=$sites, createDate=$createDate)"
    }
}
