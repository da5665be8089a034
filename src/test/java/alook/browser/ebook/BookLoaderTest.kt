/*
 * Checks BookLoader.openBook on a plain text book and on a hand-built EPUB, both written to
 * cacheDir/books. openBook hands the book to a callback. Idling the main looper lets that callback
 * run before `open` returns. The tests compare chapter titles, the book's title and author fields,
 * and the text each chapter points at.
 */
package alook.browser.ebook

import alook.browser.AppGlobals
import alook.browser.ebook.epub.BookLoader
import alook.browser.ebook.model.Book
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class BookLoaderTest {
    private lateinit var dir: File

    @Before
    fun setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication()
        // Deleted and remade before each test, so no book from an earlier run is left there.
        dir = File(AppGlobals.appContext.cacheDir, "books").apply { deleteRecursively(); mkdirs() }
    }

    private fun open(file: File): Book {
        var opened: Book? = null
        BookLoader.openBook(file) { opened = it }
        shadowOf(Looper.getMainLooper()).idle()
        // Throws if the callback did not run while the main looper was idled.
        return opened!!
    }

    @Test
    fun txtOpensWithTheChaptersFoundByThePattern() {
        val body = "他走了很远的路，一直走到天黑，才看见山下的灯火。".repeat(3)
        val txt = File(dir, "旅行.txt")
        // The line before the first heading is a preface, which the first expected chapter covers,
        // titled with the file name minus ".txt", "旅行".
        txt.writeText("序言：这是一本写给测试的书，讲的是一次旅行。\n第一章 出发\n$body\n第二章 归来\n$body\n")
        val book = open(txt)
        assertEquals(listOf("旅行", "第一章 出发", "第二章 归来"), book.chapters.map { it.title })
        assertEquals(txt.absolutePath, book.title)
        // The test treats filePath as the book's text and the third chapter's offset and progress
        // as start and end indexes into it, a span holding the chapter body.
        assertEquals(true, book.filePath!!.substring(book.chapters[2].offset!!, book.chapters[2].progress!!).contains(body))
    }

    @Test
    fun aLastHeadingRightAfterAnotherKeepsItsChapter() {
        val body = "他走了很远的路，一直走到天黑，才看见山下的灯火。".repeat(3)
        val txt = File(dir, "尾声.txt")
        // "第二章 归来" is followed at once by "第三章 尾声" with no text between. The expected list drops
        // 第二章 and keeps 第三章 with the body after it.
        txt.writeText("第一章 出发\n$body\n第二章 归来\n第三章 尾声\n$body\n")
        assertEquals(listOf("第一章 出发", "第三章 尾声"), open(txt).chapters.map { it.title })
    }

    @Test
    fun epubOpensWithItsPackageAndTableOfContents() {
        val epub = File(dir, "sea.epub")
        // A minimal EPUB: mimetype, a container naming OEBPS/content.opf, a package with manifest
        // and spine, and an NCX table of contents.
        ZipOutputStream(epub.outputStream()).use { zip ->
            fun put(name: String, text: String) {
                zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry()
            }
            put("mimetype", "application/epub+zip")
            put("META-INF/container.xml", """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""")
            put("OEBPS/content.opf", """<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="2.0"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>The Sea Book</dc:title></metadata>
<manifest><item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/><item id="c1" href="one.xhtml" media-type="application/xhtml+xml"/><item id="c2" href="two.xhtml" media-type="application/xhtml+xml"/></manifest>
<spine toc="ncx"><itemref idref="c1"/><itemref idref="c2"/></spine></package>""")
            put("OEBPS/toc.ncx", """<?xml version="1.0"?><ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1"><navMap>
<navPoint id="p1"><navLabel><text>The Harbour</text></navLabel><content src="one.xhtml"/></navPoint>
<navPoint id="p2"><navLabel><text>The Storm</text></navLabel><content src="two.xhtml#s1"/></navPoint></navMap></ncx>""")
            put("OEBPS/one.xhtml", "<html><body><p>Boats rest in the harbour.</p></body></html>")
            put("OEBPS/two.xhtml", "<html><body><p>The storm comes at night.</p></body></html>")
        }
        val book = open(epub)
        // The package's dc:title, "The Sea Book", is asserted in the author field.
        assertEquals("The Sea Book", book.author)
        assertEquals(listOf("The Harbour", "The Storm"), book.chapters.map { it.title })
        // href is a readable file path, and the second chapter's file holds its XHTML text.
        assertEquals(true, File(book.chapters[1].href!!).readText().contains("The storm comes at night."))
    }
}
