/*
 * Shared helpers for the file manager: display labels for well-known storage folders, bookmark
 * HTML detection and import, the download-location preference, and public directory lookups. The
 * bookmark import runs in stages. showImportDialog checks a file with getBookmarkHtml and offers
 * ImportBookmarksDialog. importBookmarks resets the shared lists and counter and hands the content
 * to BookmarkImportTask on a background thread. parseBookmarks fills bookmarkGroups, homepageSites
 * and bookmarkSites, and refreshFolders then writes those lists to Realm through syncBookmarks and
 * saveSites. Because that state lives on the object, a new import must reset it before parsing,
 * and parsing must finish before refreshFolders reads it.
 */
package alook.browser.files

import alook.browser.UiUtils.getAppString
import alook.browser.R
import alook.browser.AppGlobals
import alook.browser.findItemByKey
import alook.browser.getLowerExtension
import alook.browser.showHudWithText
import alook.browser.showSuccessHud
import alook.browser.toFile
import alook.browser.uniqueFile
import alook.browser.readFileDetectCharset
import alook.browser.sanitizeFileName
import alook.browser.widget.alertWithTitle
import alook.browser.model.BookmarkFolder
import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.files.BookmarkFolder as SiteGroupPlaceholder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment

import org.jetbrains.anko.doAsync
import org.jsoup.nodes.Element

import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 文件管理工具函数
 */
object FileManagerUtils {
    const val REQUEST_MANAGER_PERMISSION_CODE = 30358

    // Download 模块相关
    const val FileManagerAction = "filemanager"
    const val DownloadedAction = "downloaded"
    const val LibraryAction = "library"

    // 文件夹显示名称映射
    val folderNames: LinkedHashMap<File, Pair<String, String>> = linkedMapOf()

    /**
     * Runs once, on first access to the object. Keys are File objects, so getDisplayName only
     * finds a label when a directory's path equals one registered here. Only the second element of
     * each Pair, the localized label, is read in this file.
     */
    init {
        // 初始化文件夹名称映射
        folderNames[getExternalStorageRoot()] = Pair("file_all_folder", AppGlobals.appContext.getString(R.string.all_files))
        folderNames[getDownloadsDir()] = Pair("file_download_folder", AppGlobals.appContext.getString(R.string.dir_downloads))
        folderNames[getPicturesDir()] = Pair("file_image_folder", AppGlobals.appContext.getString(R.string.dir_pictures))
        folderNames[getDcimDir()] = Pair("file_dcim_folder", AppGlobals.appContext.getString(R.string.dir_dcim))
        folderNames[getDocumentsDir()] = Pair("file_document_folder", AppGlobals.appContext.getString(R.string.dir_documents))
        folderNames[getMoviesDir()] = Pair("file_video_folder", AppGlobals.appContext.getString(R.string.dir_movies))
        folderNames[getMusicDir()] = Pair("file_audio_folder", AppGlobals.appContext.getString(R.string.dir_music))

        // SD卡
        val sdCard = getSdCardDir()
        // No removable volume means no SD entries at all.
        if (sdCard != null) {
            // Below Android 11 the app's own SD directory gets its own entry. From Android 11 on,
            // only the SD root is listed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                folderNames[sdCard] = Pair("file_sdcard_folder", AppGlobals.appContext.getString(R.string.sd_card))
            }
            val root = getSdCardRoot()
            if (root != null) {
                // The same key gets a plain label from Android 11 on and the read-only label below
                // it.
                val label = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    AppGlobals.appContext.getString(R.string.sd_card)
                } else {
                    AppGlobals.appContext.getString(R.string.readonly_sd_card)
                }
                folderNames[root] = Pair("file_sdcard_folder", label)
            }
        }
    }

    /**
     * 后台线程解析书签文件
     */
    fun importBookmarks(activity: Activity, file: File, content: String) {
        // parseBookmarks appends to these lists and numbers groups from bookmarkCount, so without
        // this reset an earlier import's results would mix into this one.
        bookmarkCount = 0
        bookmarkGroups.clear()
        homepageSites.clear()
        bookmarkSites.clear()
        activity.showHudWithText(R.string.parsing_)
        activity.doAsync(task = BookmarkImportTask(content, file, activity))
    }

    /**
     * Counts folder headings seen across the whole recursive parse; it supplies each group's
     * index.
     */
    private var bookmarkCount = 0
    /**
     * Folders with their ordinary links. homepageSites gets links flagged ALOOK_HOMEPAGE and
     * bookmarkSites gets those flagged ALOOK_BOOKMARK, whatever folder they sit in.
     */
    val bookmarkGroups = ArrayList<SiteGroupPlaceholder>()
    val homepageSites = ArrayList<SiteInfo>()
    val bookmarkSites = ArrayList<SiteInfo>()

    /**
     * 检测选择的文件是否是书签文件，是则返回文件内容
     */
    fun getBookmarkHtml(file: File): String? {
        val ext = file.getLowerExtension()
        // Any extension containing "htm" qualifies, so both htm and html pass.
        if (!ext.contains("htm")) return null
        val content = file.readFileDetectCharset ?: return null
        // Either marker is enough, so any HTML page containing the word "Bookmarks" is treated as
        // a bookmark file.
        if (content.contains("NETSCAPE-Bookmark-file") || content.contains("Bookmarks")) {
            return content
        }
        return null
    }

    /**
     * 检测选择的文件是否是书签文件并弹出导入对话框。
     * 若确为书签文件则弹出 AlertDialog 提示导入/预览，否则返回 false。
     */
    fun showImportDialog(
        activity: Activity,
        file: File,
        previewBlock: () -> Unit
    ): Boolean {
        val importString = getBookmarkHtml(file) ?: return false
        // An empty file also counts as not a bookmark file. Returning true tells the caller the
        // dialog has taken over.
        if (importString.isEmpty()) return false
        activity.alertWithTitle(file.name, null, ImportBookmarksDialog(activity, file, importString, previewBlock))
        return true
    }

    /**
     * Walks the direct children of element. In Netscape markup <DT><H3>Folder</H3><DL>…</DL>, the
     * DT's first child is H3, not A, so the DT is recursed into. There the H3 sets the folder name
     * and date, and the DL is recursed into with that name.
     */
    fun parseBookmarks(element: Element, lastFolder: String, groupCreateAt: Long) {
        val urlInfos = ArrayList<SiteInfo>()
        var folderName = lastFolder
        var createAt = groupCreateAt
        val children = element.children()

        // Captured before the loop, so a group's index is the counter value on entry. Example:
        // entering with 3 and meeting one H3 leaves the counter at 4 but this group at index 3.
        val mGroupIndex = bookmarkCount

        for (n in children) {
            val tag = n.tagName().uppercase()

            if (tag == "H3" || tag == "H1") {
                // 带 ALOOK_HOMEPAGE 属性的标题不作为文件夹
                if (!n.hasAttr("ALOOK_HOMEPAGE")) {
                    folderName = n.text()
                    // Jsoup returns an empty string for a missing attribute, so a missing or
                    // non-numeric date becomes -1, the "no date" value that syncBookmarks and
                    // saveSites replace with generated times.
                    val dateLong = n.attr("ALOOK_DATE")?.toLongOrNull() ?: -1L
                    createAt = dateLong
                    bookmarkCount += 1
                }
            } else {
                val nChildren = n.children().firstOrNull()
                // Only a DT whose first child element is an anchor becomes a link. Every other
                // element falls through to the recursion below.
                if (tag == "DT" && nChildren != null && nChildren.tagName().uppercase() == "A") {
                    val url = nChildren.attr("href") ?: ""
                    val name = nChildren.text() ?: ""
                    // asset://名称 转换为 file:///android_asset/icons/名称.png
                    var assetName = nChildren.attr("ALOOK_ICON") ?: ""
                    if (assetName.startsWith("asset://")) {
                        assetName = assetName.replace("asset://", "")
                        assetName = if (assetName.isNotEmpty()) {
                            // 将 "AppIcon60x60" 映射到 "alook" 文件名
                            val fileName = if (assetName == "AppIcon60x60") "alook" else assetName
                            "file:///android_asset/icons/$fileName.png"
                        } else ""
                    }
                    // Only the exact value "true" turns this flag on.
                    val iconEdit = nChildren.attr("ICON_EDIT") == "true"
                    val dateLong = nChildren.attr("ALOOK_DATE")?.toLongOrNull() ?: -1L
                    val urlInfo = SiteInfo(url, name, assetName, iconEdit, dateLong)
                    // The homepage flag wins over the bookmark flag. Flagged links go to the
                    // global lists, not to this level's folder.
                    if (nChildren.hasAttr("ALOOK_HOMEPAGE")) {
                        homepageSites.add(urlInfo)
                    } else if (nChildren.hasAttr("ALOOK_BOOKMARK")) {
                        bookmarkSites.add(urlInfo)
                    } else {
                        urlInfos.add(urlInfo)
                    }
                } else {
                    if (n.children().isNotEmpty()) {
                        // The current name and date are passed down, so nested lists without their
                        // own heading inherit the nearest one. Each recursive call adds its own
                        // group.
                        parseBookmarks(n, folderName, createAt)
                    }
                }
            }
        }

        // 不保存空文件夹
        if (urlInfos.isNotEmpty()) {
            // All unflagged links found directly at this level form one group, named after the
            // last heading seen here. Nested groups were added during recursion, so they come
            // before this one in the list.
            bookmarkGroups.add(
                SiteGroupPlaceholder(
                    mGroupIndex,
                    folderName,
                    urlInfos,
                    createAt
                )
            )
        }
    }

    /**
     * Folders are written in one transaction. Homepage and bookmark sites are written in a second
     * one.
     */
    private fun syncBookmarks(forceReplace: Boolean) {
        AppGlobals.defaultRealm.beginTransaction()

        // 取第一个书签文件夹的创建时间
        val oldestCreateAt = BookmarkFolder.getFoldersSortedByCreate().firstOrNull()?.createAt ?: System.currentTimeMillis()

        for ((i, group) in bookmarkGroups.withIndex()) {
            // Empty names become the localized "untitled". The title is sanitized before the
            // lookup, so matching compares sanitized titles.
            val folderName = group.folderName.ifEmpty { getAppString(R.string.untitle) }
            var bookmarkFolder = BookmarkFolder().apply {
                title = folderName.sanitizeFileName()
            }

            var newItemsOnly = true
            var oldSiteIds = ArrayList<String>()
            // With forceReplace, no lookup happens and oldSiteIds stays empty. The stored folder's
            // id list is then replaced by only the imported sites.
            if (!forceReplace) {
                // 查找已存在的同名文件夹
                val existingFolder = AppGlobals.defaultRealm.where(BookmarkFolder::class.java)
                    .equalTo("title", bookmarkFolder.title)
                    .findFirst()
                if (existingFolder != null) {
                    bookmarkFolder = existingFolder
                    newItemsOnly = false
                }
                // When merging into a found folder, imported site ids are appended to its existing
                // list.
                oldSiteIds = bookmarkFolder.siteIdList as ArrayList<String>
            }

            val realmFolder = AppGlobals.defaultRealm.copyToRealmOrUpdate(bookmarkFolder)

            // 更新创建时间
            if (newItemsOnly) {
                // Only new or force-replaced folders get a time. Example: base 1000 and the third
                // group (i = 2) without a date gives 1300.
                realmFolder.createAt = if (group.createDate == -1L) {
                    oldestCreateAt + (i + 1) * 100
                } else {
                    group.createDate
                }
            }

            // 取文件夹中第一个站点的创建时间
            val oldestItemCreateAt = realmFolder.sites.firstOrNull()?.createAt ?: System.currentTimeMillis()
            // 保存 sites
            saveSites(group.sites, 2, oldestItemCreateAt, oldSiteIds)
            // Assigned after saveSites has appended the ids of new and newly bookmarked sites.
            realmFolder.siteIdList = oldSiteIds
        }

        AppGlobals.defaultRealm.commitTransaction()

        AppGlobals.defaultRealm.beginTransaction()
        val homepage = SiteRepository.getPinnedSites().firstOrNull()
        val oldestHomepageCreateAt2 = homepage?.createAt ?: System.currentTimeMillis()
        // Homepage links are saved with type 1. Flagged bookmarks, like folder links, use type 2.
        saveSites(homepageSites, 1, oldestHomepageCreateAt2, null)

        val common = SiteRepository.getBookmarksByCreation().firstOrNull()
        val oldestCommonCreateAt2 = common?.createAt ?: System.currentTimeMillis()
        saveSites(bookmarkSites, 2, oldestCommonCreateAt2, null)
        AppGlobals.defaultRealm.commitTransaction()
    }

    /**
     * Each entry is matched to an existing site by href through findItemByKey. An existing site
     * that already has a bookmark is left untouched and is not added to the folder list.
     */
    private fun saveSites(sites: ArrayList<SiteInfo>, siteType: Int, oldestCreateAt: Long, folderSiteIdList: ArrayList<String>?) {
        for ((index, siteInfo) in sites.withIndex()) {
            // Entries without a URL are skipped, but they still use up an index for the time
            // spacing below.
            if (siteInfo.href.isEmpty()) continue

            val oldSite = siteInfo.href.findItemByKey()

            if (oldSite != null) {
                if (!oldSite.hasBookmark()) {
                    oldSite.bookmark = siteType
                    // 已有自定义图标时保留，否则使用导入的图标
                    if (!(oldSite.archived && oldSite.memo?.isNotEmpty() == true)
                        && siteInfo.icon.isNotEmpty()) {
                        oldSite.memo = siteInfo.icon
                        oldSite.archived = siteInfo.iconEdit
                        AppGlobals.defaultRealm.copyToRealmOrUpdate(oldSite)
                    }

                    // 更新站点位置
                    if (folderSiteIdList != null && !folderSiteIdList.contains(oldSite.uuid)) {
                        folderSiteIdList.add(oldSite.uuid)
                    }
                }
            } else {
                val site = Site(siteInfo.href, siteInfo.title, siteInfo.icon)
                site.bookmark = siteType
                // 未给定时间时按导入顺序递增
                site.createAt = (if (siteInfo.createDate == -1L) {
                    oldestCreateAt + (index + 1) * 100
                } else {
                    siteInfo.createDate
                })
                site.archived = siteInfo.iconEdit
                site.pinned = true
                site.latestVisit = 0
                AppGlobals.defaultRealm.copyToRealmOrUpdate(site)

                // 更新站点位置
                if (folderSiteIdList != null && !folderSiteIdList.contains(site.uuid)) {
                    folderSiteIdList.add(site.uuid)
                }
            }
        }
    }

    /**
     * 将解析出的书签写入数据库
     */
    fun refreshFolders(forceReplace: Boolean) {
        // Reads the lists filled by parseBookmarks, so it must run after parsing has finished.
        syncBookmarks(forceReplace)
    }

    /**
     * 获取下载目录
     */
    fun getDownloadLocation(): File {
        val pathString = AppGlobals.getStringPrefOr("downloadLocation")
        // An unset preference means the public Downloads directory.
        if (pathString.isEmpty()) return getDownloadsDir()

        return try {
            var file = pathString.toFile()
            if (!file.exists()) {
                file.mkdirs()
            }
            // If creating the saved path fails, or it cannot be written, or any exception occurs,
            // the public Downloads directory is used instead.
            if (!file.exists() || !file.canWrite()) {
                file = getDownloadsDir()
            }
            file
        } catch (e: Exception) {
            getDownloadsDir()
        }
    }

    /**
     * 设置下载目录
     */
    fun setDownloadLocation(value: File) {
        // Stored as an absolute path, which getDownloadLocation reads back with toFile.
        AppGlobals.putStringPref("downloadLocation", value.absolutePath)
    }

    fun getDisplayName(file: File): String {
        var fileName = file.name
        // Only directories are looked up in folderNames. Example: the public Downloads directory
        // shows its localized label, while files and unlisted folders keep their own names.
        if (file.isDirectory) {
            folderNames[file]?.let { fileName = it.second }
        }
        return fileName
    }

    /**
     * 将图片保存到相册
     */
    fun saveImageToGallery(activity: Activity, image: File) {
        val targetFile = getPicturesDir().uniqueFile(image.name)
        // Kotlin's copyTo does not overwrite by default, so the target comes from uniqueFile,
        // based on the image's name.
        image.copyTo(targetFile)

        // The media-scanner broadcast makes the copied image visible to gallery apps.
        activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)))
        activity.showSuccessHud(R.string.saved)
    }

    // --- Directory helpers ---

    fun getPicturesDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

    fun getDownloadsDir(): File {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Created on every call. The mkdirs result is ignored, so the returned directory may still
        // be missing.
        dir.mkdirs()
        return dir
    }

    fun getMoviesDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)

    fun getDcimDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)

    fun getDocumentsDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)

    fun getMusicDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)

    fun getExternalStorageRoot(): File = Environment.getExternalStorageDirectory()

    /**
     * 可移除存储上的应用目录，优先返回其可写的上级目录
     */
    fun getSdCardDir(): File? {
        try {
            // Returns the app's Downloads directory on each storage volume. The first one on a
            // removable volume is used.
            val externalFilesDirs = AppGlobals.appContext.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS)
            for (file in externalFilesDirs) {
                if (Environment.isExternalStorageRemovable(file)) {
                    var folder = file.parentFile
                    if (folder != null && !folder.exists()) {
                        try {
                            folder.mkdirs()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Its parent is preferred when it exists and is writable. Otherwise the
                    // Downloads directory itself is returned.
                    if (folder == null || !folder.exists() || !folder.canWrite()) {
                        folder = file
                    }
                    return folder
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * SD 卡根路径，即 "Android/data/" 之前的部分。
     */
    fun getSdCardRoot(): File? {
        try {
            val dir = getSdCardDir() ?: return null
            val filesPath = dir.absolutePath
            // Example: "/storage/XXXX/Android/data/app/files" gives "/storage/XXXX/". If the
            // marker is absent, substringBefore returns the whole path, the check below fails, and
            // the result is null.
            val rootStringPath = filesPath.substringBefore("Android/data/")
            if (rootStringPath != filesPath) {
                val root = rootStringPath.toFile()
                if (root.exists()) return root
            }
        } catch (e: Exception) {
        }
        return null
    }
}
