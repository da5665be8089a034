/*
 * Turns a txt, epub or other ebook file into a Book with a chapter list and hands it to the
 * caller's completeHandler through the BookUiAction wrappers. openBook restores any saved record
 * for the path, then branches by extension. Txt files keep their whole text in memory and are cut
 * by findChapters. Epubs are unzipped once into a folder beside the book, and loadCachedBook reads
 * that folder's package file. Other formats are converted to epub first and then follow the epub
 * path. Large epub chapters are flattened to text with <img> markers, split, and written out as
 * numbered .part files.
 */
package alook.browser.ebook.epub

import alook.browser.AppGlobals
import alook.browser.getLowerExtension
import alook.browser.getTmpDir
import alook.browser.listFilesSafe
import alook.browser.md52
import alook.browser.readFileDetectCharset
import alook.browser.deserialize
import alook.browser.ebook.model.Book
import alook.browser.ebook.model.Chapter
import com.foobnix.libmobi.LibMobi
import com.getkeepsafe.relinker.ReLinker
import java.io.File
import java.net.URI
import java.util.regex.MatchResult
import java.util.regex.Pattern
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.FileHeader
import org.jetbrains.anko.runOnUiThread
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode

object BookLoader {
    /* ==================== 核心入口 =================*/
    /**
     * @param file 可以是txt/epub/mobi/azw
     * @param completeHandler 处理回调的书籍信息
     */
    fun openBook(file: File, completeHandler: (Book)->Unit) {
        val ext = file.getLowerExtension()
        // A restored record keeps its chapters, which lets the epub and mobi paths skip parsing
        // when the book is opened again.
        val book = loadRecord(file) ?: Book()
        // The title is overwritten with the absolute path on every open; cleanRecords relies on
        // this field holding a path it can test for existence.
        book.title = file.absolutePath
        if (ext == "txt") {
            loadTxt(book, file, completeHandler)
        } else if (ext == "epub") { // epub必须先解压，然后再打开，之后不再需要解压
            loadEpub(book, file, getBookCacheDir(file), completeHandler)
        } else { // azw等读取前先转成epub格式
            convertMobi(book, file, completeHandler)
        }
    }

    /**
     * 书籍路径对应的阅读记录文件
     */
    fun getArchiveFile(absolutePath: String): File = File(getRecordsDir(), "${absolutePath.md52}.archive")

    /**
     * 清理此目录记录再也不需要的
     */
    fun cleanRecords() {
        // A record is deleted when it no longer deserializes to a Book, or when the path stored in
        // its title no longer exists.
        for (file in getRecordsDir().listFilesSafe()) {
            val book = file.deserialize() as? Book
            if (book == null) {
                file.deleteRecursively()
                continue
            }
            if (!File(book.title).exists()) {
                file.deleteRecursively()
            }
        }
    }

    private fun getRecordsDir(): File {
        return File(AppGlobals.appDataDir, "eBookRecords")
    }

    /**
     * 恢复上次阅读的记录
     */
    private fun loadRecord(bookFile: File): Book? {
        val recordFile = getArchiveFile(bookFile.absolutePath)
        return recordFile.deserialize() as? Book
    }

    // 书籍解压目录，与书文件同名（不含扩展名）
    private fun getBookCacheDir(bookFile: File): File {
        // For example, /sd/books/a.epub gives the folder /sd/books/a.
        return File(bookFile.parentFile, bookFile.nameWithoutExtension)
    }

    private fun loadTxt(book: Book, txtFile: File, completeHandler: (Book)->Unit) {
        val name = txtFile.nameWithoutExtension
        // If the file cannot be read, the book name itself becomes the content, so chapter finding
        // still gets a non-null string.
        val content = txtFile.readFileDetectCharset ?: name
        book.filePath = content // 直接存入全文
        book.author = name
        book.chapters = findChapters(content, name)
        AppGlobals.appContext.runOnUiThread(BookUiActionA(completeHandler, book))
    }

    // 按约5000字切成小段，切点可能提前到<img>之前
    private fun splitIntoChunks(content: String, curOffset: Int, prevTitle: String): ArrayList<Chapter> {
        val longChapters = ArrayList<Chapter>()
        val endIndex = content.length
        val partCount = endIndex / 5000 + 1
        var end = 0
        for (i in 1..partCount) {
            val chapterA = Chapter()
            chapterA.title = if (prevTitle.isEmpty()) "$i." else "$prevTitle-$i"
            val start = end
            if (i == partCount) {
                end = endIndex
            } else {
                end += 5000
                val s = content.substring(start, end)
                val imgStart = s.indexOf("<img>")
                val imgEnd = s.indexOf("</img>")
                // When a chunk holds an "<img>" with no "</img>" after it, the cut moves back to
                // just before the tag, so an image marker is never split. An "<img>" at 4980 makes
                // the part 0–4980, and the next part starts at 4980.
                if (imgStart > 0 && imgEnd < imgStart) {
                    end = start + imgStart
                }
            }
            // Offsets are shifted by curOffset so that chunks of a sub-chapter point into the full
            // text rather than into the substring.
            chapterA.offset = curOffset + start
            chapterA.progress = curOffset + end
            longChapters.add(chapterA)
        }
        return longChapters
    }

    // 目前只识别“第X章”一类标题及chapter 1、chapter IV这样的字串
    // 超过10000字的大章再切成小段
    private fun findChapters(fullText: String, txtName: String): ArrayList<Chapter> {
        // Patterns are tried in order: Chinese "第…章/回/节" headings, then "chapter <digits>", then
        // "chapter <roman>".
        val patternStrs = listOf(
            "(^第|[\\s]第)[\\s]?[0-9零壹两一二三四五六七八九十百千]*[\\s]?[章回囘节節].*",
            "(?:^|\n)(?:^|\\s+)(chapter\\s+\\d+).*",
            "(?:^|\n)(?:^|\\s+)(chapter\\s+([IVX]+)).*"
        )
        val findReg = ArrayList<MatchResult>()
        for (patternStr in patternStrs) {
            findReg.clear()
            val p = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE)
            val m = p.matcher(fullText)
            while (m.find()) {
                findReg.add(m.toMatchResult())
            }
            // The first pattern with at least two matches wins. If none qualifies, findReg holds
            // the last pattern's matches, which number at most one.
            if (findReg.size <= 1) continue
            break
        }
        var pos = 0
        var prevEnd = 0
        if (findReg.size <= 1) {
            // With fewer than two headings, the whole text is cut into fixed-size parts titled
            // after the file.
            return splitIntoChunks(fullText, pos, txtName)
        }

        val result = ArrayList<Chapter>()
        // Each heading's chapter is emitted one iteration late, once the next heading's start is
        // known. It spans pos (its heading start) up to startIndex.
        for (i in 0..findReg.size-1) {
            val rs = findReg[i]
            val startIndex = rs.start()
            val endIndex = rs.end()
            if (i == 0) {
                val chapter0 = Chapter() // 第一个章节标题之前的内容
                chapter0.title = txtName
                chapter0.offset = 0
                chapter0.progress = startIndex
                val s = fullText.substring(0, startIndex)
                // Text before the first heading becomes a chapter only if it is not blank.
                if (s.trim().isNotEmpty()) {
                    result.add(chapter0)
                }
            } else if (i > 0) run previousChapter@{
                val chapter0 = Chapter()
                val title = fullText.substring(pos, prevEnd).trim() // 上一个匹配到的标题
                chapter0.title = title
                // A heading followed within 30 chars by the next heading, with fewer than 2
                // non-whitespace chars besides its own title, is treated as a duplicate and
                // dropped.
                if (startIndex - prevEnd < 30) {
                    var s = fullText.substring(pos, startIndex)
                    s = s.replace(title, "")
                    s = s.replace("[\\n\\t ]".toRegex(), "")
                    if (s.length < 2) {
                        // Only the previous chapter is skipped; a last heading still gets its own.
                        return@previousChapter
                    }
                }
                chapter0.offset = pos
                chapter0.progress = startIndex
                result.add(chapter0)
            }
            // The final heading gets a chapter running to the end of the text.
            if (i == findReg.size - 1) {
                val chapterN = Chapter()
                chapterN.title = rs.group().trim()
                chapterN.offset = startIndex
                chapterN.progress = fullText.length
                result.add(chapterN)
            }
            pos = startIndex
            prevEnd = endIndex
        }
        val longChapters = ArrayList<Chapter>()
        val newGroups = ArrayList<ArrayList<Chapter>>()
        for (c in result) { // 寻找太长的章节，再切
            val p = c.progress ?: break
            val o = c.offset ?: break
            // Only chapters longer than 10000 chars are re-cut. Their parts are titled "title-1",
            // "title-2" and so on, with offsets relative to the full text.
            if (p - o <= 10000) continue
            val subContent = fullText.substring(o, p)
            longChapters.add(c)
            newGroups.add(splitIntoChunks(subContent, o, c.title))
        }
        // Replacement is done in a second pass so the list is not changed while it is iterated.
        // Each long chapter is swapped for its parts at the same position, which keeps reading
        // order.
        for (i in 0..longChapters.size - 1) {
            val oldChapter = longChapters[i]
            val oldIndex = result.indexOf(oldChapter)
            if (oldIndex != -1) {
                result.removeAt(oldIndex)
                result.addAll(oldIndex, newGroups[i])
            }
        }
        return result
    }

    private fun loadEpub(book: Book, bookFile: File, bookDir: File, completeHandler: (Book) -> Unit) {
        if (!bookFile.exists()) {
            AppGlobals.appContext.runOnUiThread(BookUiActionC(completeHandler, book))
            return
        }
        // A package file already present in the cache folder means the epub was extracted earlier,
        // so unzipping is skipped.
        val opf = EpubParser.findPackageFile(bookDir)
        if (opf == null || !opf.exists()) {
            try {
                val f = ZipFile(bookFile)
                val entries = f.fileHeaders
                // The cache folder is wiped before extraction so that leftovers from an earlier
                // partial unzip do not mix in.
                bookDir.deleteRecursively()
                bookDir.mkdirs()
                File(bookDir, ".nomedia").mkdirs() // 不显示到相册
                for (e in entries) {
                    val header = e as FileHeader
                    // Entries whose names would resolve outside bookDir are not extracted.
                    if (!isInsideDir(bookDir, header.fileName)) continue
                    header.setFileNameUTF8Encoded(true)
                    f.extractFile(header, bookDir.path)
                }
                loadCachedBook(book, bookFile, bookDir, completeHandler)
            } catch (e: Exception) {
                // Any failure while unzipping or parsing is reported through the handler instead
                // of being thrown.
                AppGlobals.withAppContext(BookUiActionD(completeHandler, book))
            }
        } else if (book.chapters.size > 0) { // 再次打开相同的书
            AppGlobals.withAppContext(BookUiActionE(completeHandler, book))
        } else {
            loadCachedBook(book, bookFile, bookDir, completeHandler)
        }
    }

    private fun isInsideDir(dir: File, name: String?): Boolean {
        if (name == null) return false
        val base = dir.canonicalFile
        val target = File(base, name).canonicalFile
        // The separator in the prefix check keeps a sibling such as /a/bk from passing for /a/b. A
        // name like "../c" resolves to /a/c and is rejected.
        return target == base || target.path.startsWith(base.path + File.separator)
    }

    private fun loadCachedBook(book: Book, bookFile: File, bookDir: File, completeHandler: (Book)->Unit) {
        val chapters = ArrayList<Chapter>()
        var chapterId = 1
        val opf = EpubParser.findPackageFile(bookDir)
        if (opf == null || !opf.exists() || opf.isDirectory) {
            AppGlobals.withAppContext(BookUiActionF(completeHandler, book))
            return
        }
        val parseEpub = EpubParser.parseBook(opf)
        val infoList = parseEpub.infoList

        // A missing or empty package title falls back to the file name, and the result is stored
        // in the author field.
        val title = parseEpub.title?.takeIf { it.isNotEmpty() } ?: bookFile.nameWithoutExtension
        book.author = title
        if (!parseEpub.coverImage.isNullOrEmpty()) {
            // The cover path is resolved relative to the package file's folder.
            book.cover = File(opf.parent, parseEpub.coverImage).absolutePath
        }
        if (infoList.isEmpty()) {
            AppGlobals.withAppContext(BookUiActionG(completeHandler, book))
            return
        }
        for (entry in infoList) {
            val (chapTitle, path) = entry
            val htmlFile = File(path)
            val content = htmlFile.readFileDetectCharset ?: continue
            // Files under 20000 chars are read directly through href, with no .part file written.
            if (content.length < 20000) { // 内容较小，整个文件作为一章
                val chapter = Chapter()
                chapter.href = path
                chapter.title = chapTitle
                chapters.add(chapter)
                continue
            }
            val baseUri = htmlFile.parentFile.toURI().toString()
            val doc = Jsoup.parse(content, baseUri)
            val pages = ArrayList<Any>()
            val body = doc.body()
            collectContent(pages, body)
            val pageStringBuffer = StringBuilder() // 把文字和图片拼成一个字符串
            for (page in pages) {
                // Text blocks become indented paragraphs, and images become "<img>file-URI</img>"
                // markers, the same form that splitIntoChunks avoids cutting through.
                val s = when (page) {
                    is String -> "\n\n        $page"
                    is File -> "\n<img>${page.toURI()}</img>"
                    else -> continue
                }
                pageStringBuffer.append(s)
            }

            val xhtmlContent = pageStringBuffer.toString()
            val longChapters = findChapters(xhtmlContent, chapTitle)

            // 每段写入一个.part文件
            for (t in longChapters) {
                // Both fields are always set by findChapters or splitIntoChunks, which makes the
                // non-null assertions hold.
                val offset = t.offset!!
                val end = t.progress!!
                val txt = xhtmlContent.substring(offset, end).trim()
                // chapterId runs across all files in one call, so .part names do not collide when
                // files share a folder.
                val partName = "${chapterId++}.part"
                val partFile = File(htmlFile.parentFile, partName)
                partFile.writeText(txt)
                t.href = partFile.absolutePath
                chapters.add(t)
            }
        }
        book.chapters = chapters
        AppGlobals.withAppContext(BookUiActionH(completeHandler, book))
    }

    // 递归收集元素中的文字和图片文件
    fun collectContent(pages: ArrayList<Any>, element: Element) {
        val childNodes = element.childNodes()
        for (childNode in childNodes) {
            if (childNode is TextNode) {
                val s = childNode.toString().trim()
                if (s.length <= 0) continue
                pages.add(s)
                continue
            } else if (childNode !is Element) {
                continue
            }
            if (childNode.tagName() == "img") {
                val src = childNode.absUrl("src")
                if (src.length <= 0) continue
                // src is resolved against the document's base URI, giving the absolute file: URI
                // that File(URI) requires.
                pages.add(File(URI(src)))
            } else {
                collectContent(pages, childNode)
            }
        }
    }

    private fun convertMobi(book: Book, bookFile: File, completeHandler: (Book) -> Unit) {
        // The native library must be loaded before LibMobi is called.
        ReLinker.loadLibrary(AppGlobals.appContext, "mobi")
        val bookDir = getBookCacheDir(bookFile)
        val opf = EpubParser.findPackageFile(bookDir)
        // Conversion runs only when no extracted package exists yet. Otherwise the restored
        // chapters or the cached folder are reused, just as on the epub path.
        if (opf == null || !opf.exists()) {
            bookDir.deleteRecursively()
            bookDir.mkdirs()
            val cachedEpub = File(getTmpDir(), "temp")
            if (cachedEpub.exists()) {
                cachedEpub.delete()
            }
            LibMobi.convertToEpub(bookFile.absolutePath, cachedEpub.absolutePath)
        } else if (book.chapters.size > 0) {
            AppGlobals.withAppContext(BookUiActionI(completeHandler, book))
            return
        } else {
            loadCachedBook(book, bookFile, bookDir, completeHandler)
            return
        }
        val cachedEpub = File(getTmpDir(), "temptemp.epub")
        // bookDir was emptied above and holds no package file, so loadEpub unzips the given epub
        // into it before parsing.
        loadEpub(book, cachedEpub, bookDir, completeHandler)
    }
}
