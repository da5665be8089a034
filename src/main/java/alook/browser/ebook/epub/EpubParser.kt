/*
 * Locates and reads the package document of an unpacked EPUB folder. findPackageFile follows the
 * container file's full-path attribute to the package file, and parseBook reads that file's title,
 * cover and reading order. parseBook maps manifest item ids to hrefs, then walks the spine
 * itemrefs in order, looks up each href's label in the NCX table of contents, and returns
 * label/path pairs in an OpfResult. Each path taken from the book is checked with isInside before
 * use. Each parser has external entities turned off by disableExternalEntities.
 */
package alook.browser.ebook.epub

import java.io.File
import java.io.FileInputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import alook.browser.ebook.epub.XmlAttributesKt.getAttribute

class EpubParser private constructor() {

    companion object {

        /**
         * Returns null when the container is missing, fails to parse, has no full-path attribute,
         * or points outside epubFolder, because any exception is swallowed below.
         */
        fun findPackageFile(epubFolder: File): File? {
            val containerFile = File(epubFolder, "/META-INF/container.xml")
            if (containerFile.exists()) {
                try {
                    val xpath = XPathFactory.newInstance().newXPath()
                    val inputSource = InputSource(FileInputStream(containerFile))
                    // use closes the FileInputStream once parsing ends; the InputSource reads from
                    // that same stream.
                    val containerDoc = inputSource.byteStream.use {
                        DocumentBuilderFactory.newInstance().apply { disableExternalEntities() }
                            .newDocumentBuilder().parse(inputSource)
                    }
                    val opfPath =
                        xpath.evaluate("//@full-path", containerDoc, XPathConstants.NODE) as? Node ?: return null
                    val packageFile = File(epubFolder, opfPath.nodeValue)
                    // A path such as "../other.opf" canonicalizes outside epubFolder and is
                    // rejected here.
                    return if (isInside(epubFolder, packageFile)) packageFile else null
                } catch (e: Exception) {
                    // An unreadable container means there is no package file.
                }
            }
            return null
        }

        /**
         * Unlike findPackageFile, parse failures are not caught here and reach the caller. When no
         * usable NCX exists, the returned list is empty but the title and cover are still filled.
         */
        fun parseBook(file: File): OpfResult {
            val result = ArrayList<Pair<String, String>>()
            val dbf = DocumentBuilderFactory.newInstance().apply { disableExternalEntities() }
            val db = dbf.newDocumentBuilder()
            val inputSource = InputSource(FileInputStream(file))
            val doc = inputSource.byteStream.use { db.parse(inputSource) }
            val xpath = XPathFactory.newInstance().newXPath()

            // String evaluation yields the text of the first dc:title element, or an empty string
            // when there is none. The test matches the literal qualified name, so the prefix must
            // be "dc".
            val title = xpath.evaluate("//*[name()='dc:title']", doc)
            val xIds = xpath.evaluate("//item", doc, XPathConstants.NODESET) as? NodeList
            val ids = HashMap<String, String>()
            val meta = xpath.evaluate("//meta", doc, XPathConstants.NODESET) as? NodeList
            // Takes the content of the first meta whose name is "cover", or null when none exists.
            val metaCoverId = run {
                if (meta != null && meta.length > 0) {
                    for (i in 0 until meta.length) {
                        val item = meta.item(i)
                        val name = getAttribute(item, "name")
                        if (name == "cover") {
                            return@run getAttribute(item, "content")
                        }
                    }
                }
                return@run null
            }
            // Despite its name, this ends up holding an href. It is set either by the meta cover
            // id or by properties="cover-image", and the last matching manifest item wins.
            var coverImageId: String? = null
            var tocFileName = ""

            if (xIds != null && xIds.length > 0) {
                for (i in 0 until xIds.length) {
                    val item = xIds.item(i)
                    val id = getAttribute(item, "id")
                    val href = getAttribute(item, "href")
                    if (id != null && href != null) {
                        ids[id] = href
                        if (id == metaCoverId) {
                            coverImageId = href
                        }
                        val propertyId = getAttribute(item, "properties")
                        if (propertyId != null && propertyId == "cover-image") {
                            coverImageId = href
                        }
                    }
                    val mediaType = getAttribute(item, "media-type")
                    // When several NCX items exist, the last one wins, and a missing href leaves
                    // the name empty.
                    if (mediaType != null && mediaType == "application/x-dtbncx+xml") {
                        tocFileName = getAttribute(item, "href").orEmpty()
                    }
                }
            }

            // bookFolder is absolute, while tocFile is built from the possibly relative parent;
            // isInside canonicalizes both before comparing.
            val bookFolder = file.absoluteFile.parentFile
            val tocFile = File(file.parent, tocFileName)
            if (tocFileName.isEmpty() || !isInside(bookFolder, tocFile) || !tocFile.exists()) {
                return OpfResult(result, title, coverImageId)
            }
            val tocDbf = DocumentBuilderFactory.newInstance().apply { disableExternalEntities() }
            val tocDb = tocDbf.newDocumentBuilder()
            val tocInputSource = InputSource(FileInputStream(tocFile))
            val tocDoc = tocInputSource.byteStream.use { tocDb.parse(tocInputSource) }

            // Spine itemrefs give the reading order. Entries whose idref has no manifest item, or
            // whose href resolves outside the folder, are skipped and get no label number.
            val rIds = xpath.evaluate("//itemref", doc, XPathConstants.NODESET) as? NodeList
            if (rIds != null && rIds.length > 0) {
                // Entries without a label are named after the last label, followed by a running number.
                var baseTitle: String = title
                var count = 1
                for (i in 0 until rIds.length) {
                    val item = rIds.item(i)
                    val idRef = getAttribute(item, "idref")
                    val href = idRef?.let { ids[it] }
                    if (idRef != null && href != null && isInside(bookFolder, File(bookFolder, href))) {
                        // An exact src match is tried first. The starts-with fallback catches NCX
                        // entries with fragments, e.g. href "ch1.xhtml" matches src
                        // "ch1.xhtml#part2".
                        var tocItem = xpath.evaluate(
                            "//content[@src=${xpathLiteral(href)}]/../navLabel/text",
                            tocDoc,
                            XPathConstants.NODE
                        ) as? Node
                        if (tocItem == null) {
                            tocItem = xpath.evaluate(
                                "//content[starts-with(@src,${xpathLiteral(href)})]/../navLabel/text",
                                tocDoc,
                                XPathConstants.NODE
                            ) as? Node
                        }
                        val tocTitle = tocItem?.textContent
                        // The path joins the raw href to the package folder with a plain slash.
                        val hrefWithPath = file.parent + "/" + href
                        var label = tocTitle
                        // Example with title "Book": spine labels "Intro", none, none, "Ch 2",
                        // none give "Intro", "Intro - 1", "Intro - 2", "Ch 2", "Ch 2 - 1". An
                        // unlabeled first entry gives "Book - 1".
                        if (label == null || label.isEmpty()) {
                            label = "$baseTitle - $count"
                            ++count
                        } else {
                            count = 1
                            baseTitle = label
                        }
                        result.add(label to hrefWithPath)
                    }
                }
            }
            return OpfResult(result, title, coverImageId)
        }

        // Books come from untrusted sources, so external entities and DTDs are never loaded.
        private fun DocumentBuilderFactory.disableExternalEntities() {
            // A parser that does not support a feature throws on setFeature; runCatching lets
            // parsing go on with whichever settings were accepted.
            runCatching { setFeature("http://xml.org/sax/features/external-general-entities", false) }
            runCatching { setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
            runCatching { setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false) }
        }

        // Tells whether a path taken from the book resolves to a location within its folder.
        private fun isInside(base: File, child: File): Boolean {
            // canonicalPath resolves ".." and symbolic links, so escapes through either are
            // caught. It can throw IOException to the caller.
            val basePath = base.canonicalPath
            val childPath = child.canonicalPath
            // The appended separator stops a sibling such as "/books/ab" from counting as inside
            // "/books/a".
            return childPath == basePath || childPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
        }

        // Quotes a value for an XPath 1.0 expression, which has no escape for quotes.
        private fun xpathLiteral(value: String): String = when {
            '\'' !in value -> "'$value'"
            '"' !in value -> "\"$value\""
            else -> "concat('" + value.replace("'", "', \"'\", '") + "')"
        }
    }
}
