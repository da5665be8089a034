/*
 * Reports whether a file's lowercased extension is one of the supported ebook formats.
 */
package alook.browser.ebook.epub

import alook.browser.getLowerExtension
import java.io.File

private val EXTENSIONS = listOf("txt", "epub", "mobi", "prc", "azw", "azw3", "azw4", "pdb")

fun File.isEbookFile(): Boolean {
    val ext = getLowerExtension()
    return EXTENSIONS.contains(ext)
}
