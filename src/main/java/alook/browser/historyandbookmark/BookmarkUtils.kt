/*
 * Reads bookmarks and folders from Realm, then lists them, filters them by a query, or writes them
 * out as Netscape-format bookmark HTML. Listing and search both return a mixed list of Site and
 * BookmarkFolder objects. When the shared BookmarkListFragment.isBookmarkAscending flag is false,
 * that list is reversed. Export takes such a list plus the pinned sites and hands the finished
 * text to an ExportBookmarkBaseActivity. Import only opens a dialog whose buttons come from
 * ImportDialogConfigurer.
 */
package alook.browser.historyandbookmark

import alook.browser.AppGlobals
import alook.browser.ExportBookmarkBaseActivity
import alook.browser.R
import alook.browser.model.BookmarkFolder
import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.widget.alert
import alook.browser.UiUtils
import android.app.Activity
import android.text.TextUtils
import io.realm.Case
import io.realm.RealmObject
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashSet

object BookmarkUtils {

    /**
     * Escapes the string form of any value for HTML; a null value becomes the text "null" because
     * toString is called on Any?.
     */
    private fun esc(text: Any?): String = TextUtils.htmlEncode(text.toString())

    //导出书签
    fun exportBookmarks(activity: Activity?, siteAndFolders: ArrayList<RealmObject>) {

        //构建创建字符串
        val builder = StringBuilder()

        builder.apply {

            //第一行为固定的格式
            append("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n")
            append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n")
            append("<TITLE>Bookmarks</TITLE>\n")
            append("<H1>Bookmarks</H1>\n")
            append("<DL>\n")

            //书签标题
            append(
                "<DT><H3 PERSONAL_TOOLBAR_FOLDER=\"true\">${UiUtils.getAppString(R.string.bookmarks)}</H3>"
            )

            //导出主页列表
            val gestureSites = SiteRepository.getPinnedSites()
            // The homepage block is written only when pinned sites exist. ICON_EDIT comes from
            // archived and ALOOK_ICON from memo, and a null memo gives an empty attribute.
            if (gestureSites.isNotEmpty()) {
                append(
                    "<DT><H3 ALOOK_HOMEPAGE>${UiUtils.getAppString(R.string.homepage)}</H3>\n"
                )
                append("<DL>\n")
                for (site in gestureSites) {
                    append("<DT><A ALOOK_HOMEPAGE HREF=\"${esc(site.url)}\" ICON_EDIT=\"${site.archived}\" ALOOK_ICON=\"${esc(site.memo ?: "")}\">${esc(site.title)}</A>\n")
                }
                append("</DL>\n")
            }

            //获取全部书签列表
            for (item in siteAndFolders) {
                // Top-level sites get ALOOK_BOOKMARK and their creation time; items that are
                // neither Site nor BookmarkFolder are skipped.
                if (item is Site) {//单独的书签
                    append("<DT><A ALOOK_BOOKMARK HREF=\"${esc(item.url)}\" ICON_EDIT=\"${item.archived}\" ALOOK_DATE=\"${item.createAt}\" ALOOK_ICON=\"${esc(item.memo ?: "")}\">${esc(item.title)}</A>\n")
                } else if (item is BookmarkFolder) {//文件夹下的书签

                    //文件夹名称
                    val folderName = item.title

                    append("<DT><H3 ALOOK_DATE=\"${item.createAt}\">${esc(folderName)}</H3>\n")
                    append("<DL>\n")

                    //导出网址
                    for (site in item.sites) {
                        // Sites inside a folder carry neither ALOOK_BOOKMARK nor ALOOK_DATE,
                        // unlike top-level ones.
                        append("<DT><A HREF=\"${esc(site.url)}\"  ICON_EDIT=\"${site.archived}\" ALOOK_ICON=\"${esc(site.memo ?: "")}\">${esc(site.title)}</A>\n")
                    }

                    //结尾文件夹标记
                    append("</DL>\n")

                }
            }

            //最末尾补齐
            append("</DL>\n")
        }

        //文档内容
        if (activity is ExportBookmarkBaseActivity) {
            // For any other activity, including null, the built text is dropped.
            activity.setPendingContent(builder.toString())
        }
    }

    //全部列表
    fun listSiteAndFolders(folder: BookmarkFolder?): ArrayList<RealmObject> {
        //文件夹内容
        return if (folder != null) {
            val list = folder.sites
            //降序排列
            if (!BookmarkListFragment.isBookmarkAscending) {
                // Inside a folder the folder's own order is kept with no sort; reverse() reorders
                // the list that folder.sites returned instead of making a copy.
                list.reverse()
            }
            list as ArrayList<RealmObject>
        } else {
            //根目录
            val sites = SiteRepository.getBookmarksByCreation()
            val folders = BookmarkFolder.getFoldersSortedByCreate()
            // Holds the ids of every site filed in some folder, so that such a site appears only
            // inside its folder. Example: folder F holds site a, so sites a and b give a root list
            // of F and b.
            val itemsInFolders = LinkedHashSet<String>()
            for (f in folders) {
                itemsInFolders.addAll(f.siteIdList)
            }
            val merged = ArrayList<RealmObject>()
            merged.addAll(folders)
            for (site in sites) {
                if (!itemsInFolders.contains(site.uuid)) {
                    merged.add(site)
                }
            }
            // Folders and loose sites are interleaved by BookmarkTimeComparator. With ascending
            // off, a sorted [F, b] becomes [b, F].
            if (merged.size > 1) {
                Collections.sort(merged, BookmarkTimeComparator<RealmObject>())
            }
            //降序排列
            if (!BookmarkListFragment.isBookmarkAscending) {
                merged.reverse()
            }
            merged
        }
    }

    //搜索
    fun searchBookmarks(
        query: String,
        folder: BookmarkFolder?
    ): ArrayList<RealmObject> {

        //文件夹内容
        return if (folder != null) {
            // A null title counts as no match, so such a site can be found only through its URL.
            val list = folder.sites.filter {
                (it.title?.contains(query, ignoreCase = true) ?: false) || it.url.contains(
                    query,
                    ignoreCase = true
                )
            }
            //降序排列
            ArrayList<RealmObject>(
                if (!BookmarkListFragment.isBookmarkAscending) {
                    // reversed() returns a new list and leaves folder.sites untouched.
                    list.reversed()
                } else {
                    list
                }
            )
        } else {
            //根目录搜索
            val merged = ArrayList<RealmObject>()

            //收藏列表的搜索
            val siteQuery = AppGlobals.defaultRealm.where(Site::class.java)
            // Matches common, undeleted bookmarks whose title or URL contains the query. The group
            // keeps the OR from binding to the other conditions. Unlike listing, this does not
            // leave out sites that are filed in folders.
            siteQuery.equalTo("bookmark", Site.CommonBookmarkType)
            siteQuery.equalTo("deleted", false)
            siteQuery.beginGroup()
            siteQuery.contains("title", query, Case.INSENSITIVE)
            siteQuery.or()
            siteQuery.contains("url", query, Case.INSENSITIVE)
            siteQuery.endGroup()
            val sites = siteQuery.findAll()

            //文件夹搜索
            val folderQuery = AppGlobals.defaultRealm.where(BookmarkFolder::class.java)
            // Folders match on title only.
            folderQuery.contains("title", query, Case.INSENSITIVE)
            folderQuery.equalTo("deleted", false)
            val folders = folderQuery.findAll()

            merged.addAll(sites)
            merged.addAll(folders)

            if (merged.size > 1) {
                // Search results are ordered by HistoryTimeComparator, whereas listing uses
                // BookmarkTimeComparator.
                Collections.sort(merged, HistoryTimeComparator<RealmObject>())
            }

            //降序排列
            if (!BookmarkListFragment.isBookmarkAscending) {
                merged.reverse()
            }
            merged
        }
    }

    //获取导入文档
    fun importBookmarks(activity: Activity?) {
        if (activity != null) {
            // A null activity shows nothing.
            activity.alert(R.string.import_bookmarks_hint, R.string.import_bookmarks, ImportDialogConfigurer(activity))
        }
    }

}
