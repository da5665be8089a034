/*
 * Parses a bookmark HTML export on a background Anko task, then asks on the UI thread how to
 * import it. invoke fills the shared lists in FileManagerUtils through parseBookmarks and sorts
 * the folder groups. showImportDialog reads those same lists to count folders and bookmarks. It
 * then shows either a failure hud or a choice dialog.
 */
package alook.browser.files

import alook.browser.UiUtils.getAppString
import alook.browser.R
import alook.browser.DarkModeManager
import alook.browser.dismissHud
import alook.browser.showFailHudRes
import alook.browser.showSuccessHud
import android.app.Activity
import org.jetbrains.anko.AnkoAsyncContext
import org.jsoup.Jsoup
import java.io.File
import alook.browser.DarkModeManager.createAlertDialog
import alook.browser.UiUtils

class BookmarkImportTask(private val url: String,
                         private val file: File,
                         private val activity: Activity): (AnkoAsyncContext<Activity>) -> Unit {
    override fun invoke(p1: AnkoAsyncContext<Activity>) {
        // Jsoup.parse(html, baseUri) reads the url string itself as HTML; the file's parent
        // directory is the base URI for resolving relative links.
        val document = Jsoup.parse(url, file.parentFile.toURI().toString())
        val body = document.body()
        FileManagerUtils.parseBookmarks(body, "", -1L)
        val groups = FileManagerUtils.bookmarkGroups
        if (groups.size > 1) {
            // Sorting is skipped for zero or one group.
            groups.sortWith(FileNameComparator<BookmarkFolder>() as Comparator<BookmarkFolder>)
        }
        activity.runOnUiThread { showImportDialog(activity) }
    }

    private fun showImportDialog(activity: Activity) {
        activity.dismissHud()
        if (FileManagerUtils.bookmarkGroups.isEmpty()
                && FileManagerUtils.homepageSites.isEmpty()
                && FileManagerUtils.bookmarkSites.isEmpty()) {
            activity.showFailHudRes(R.string.parsing_failed)
            return
        }
        // Example: groups of 3 and 4 sites, 1 homepage site and 2 bookmark sites give 10.
        val sumSites = FileManagerUtils.bookmarkGroups.sumBy { group -> group.sites.size } + FileManagerUtils.homepageSites.size + FileManagerUtils.bookmarkSites.size
        val msg = getAppString(R.string.are_you_sure_to_import_those_bookmarks_) + "\n" + activity.getString(R.string._d_folders, FileManagerUtils.bookmarkGroups.size) + "  " + activity.getString(R.string._d_bookmarks, sumSites)
        createAlertDialog(activity).apply {
            setTitle(msg)
            setItems(arrayOf<String>(UiUtils.getAppString(R.string.merge_with_existing_folders), UiUtils.getAppString(R.string.create_new_folders), UiUtils.getAppString(R.string.cancel))) { _, choice ->
                if (choice != 2) {
                    // Item 1, create new folders, passes true; item 0, merge, passes false; item 2
                    // is cancel and does nothing.
                    FileManagerUtils.refreshFolders(choice == 1)
                    activity.showSuccessHud(R.string.import_success)
                }
            }
        }.create().show()
    }
}
