/*
 * Classifies files by extension into a numeric type, picks an icon resource name, and answers
 * related questions such as MIME type and whether a file is HTML, an image or media. Type and icon
 * lookups take the extension from the name with getUrlFileExtension. getExtension, getMimeType,
 * isHtml and isTextFile instead use the File's own extension passed through toLower. An icon comes
 * first from extensionIcons by extension, and otherwise from typeIcons by the extension's type.
 */
package alook.browser.files.utils

import alook.browser.getUrlFileExtension
import alook.browser.toLower
import android.webkit.MimeTypeMap
import java.io.File

/**
 * Type codes used as values in extensionTypes and as keys in typeIcons; the code also uses 5,
 * which has no constant, for ipa, torrent and any unlisted extension.
 */
const val FileTypeVideo = 0
const val FileTypeAudio = 1
const val FileTypeImage = 2
const val FileTypeDocument = 3
const val FileTypeZipped = 4
private val extensionTypes = mapOf(
    "gif" to FileTypeImage,
    "jpeg" to FileTypeImage,
    "bmp" to FileTypeImage,
    "jpg" to FileTypeImage,
    "png" to FileTypeImage,
    "webp" to FileTypeImage,
    "tiff" to FileTypeImage,
    "heic" to FileTypeImage,
    "mpeg" to FileTypeVideo,
    "3gp" to FileTypeVideo,
    "flv" to FileTypeVideo,
    "avi" to FileTypeVideo,
    "wmv" to FileTypeVideo,
    "f4v" to FileTypeVideo,
    "mov" to FileTypeVideo,
    "mpe" to FileTypeVideo,
    "asf" to FileTypeVideo,
    "mpg" to FileTypeVideo,
    "mkv" to FileTypeVideo,
    "m3u" to FileTypeVideo,
    "m3u8" to FileTypeVideo,
    "rm" to FileTypeVideo,
    "xv" to FileTypeVideo,
    "vob" to FileTypeVideo,
    "asx" to FileTypeVideo,
    "rmvb" to FileTypeVideo,
    "m4v" to FileTypeVideo,
    "mp4" to FileTypeVideo,
    "ts" to FileTypeVideo,
    "rmv" to FileTypeVideo,
    "webm" to FileTypeVideo,
    "swf" to FileTypeVideo,
    "zip" to FileTypeZipped,
    "tar" to FileTypeZipped,
    "split" to FileTypeZipped,
    "rar" to FileTypeZipped,
    "rar5" to FileTypeZipped,
    "lzma" to FileTypeZipped,
    "iso" to FileTypeZipped,
    "hfs" to FileTypeZipped,
    "z01" to FileTypeZipped,
    "z02" to FileTypeZipped,
    "z03" to FileTypeZipped,
    "z04" to FileTypeZipped,
    "z05" to FileTypeZipped,
    "z06" to FileTypeZipped,
    "gzip" to FileTypeZipped,
    "cpio" to FileTypeZipped,
    "bzip2" to FileTypeZipped,
    "7z" to FileTypeZipped,
    "z" to FileTypeZipped,
    "arj" to FileTypeZipped,
    "cab" to FileTypeZipped,
    "lzh" to FileTypeZipped,
    "chm" to FileTypeZipped,
    "nsis" to FileTypeZipped,
    "ar" to FileTypeZipped,
    "rpm" to FileTypeZipped,
    "udf" to FileTypeZipped,
    "wim" to FileTypeZipped,
    "xar" to FileTypeZipped,
    "fat" to FileTypeZipped,
    "ntfs" to FileTypeZipped,
    "ipa" to 5,
    "torrent" to 5,
    "cda" to FileTypeAudio,
    "rmx" to FileTypeAudio,
    "aif" to FileTypeAudio,
    "aac" to FileTypeAudio,
    "vqf" to FileTypeAudio,
    "m4r" to FileTypeAudio,
    "m4a" to FileTypeAudio,
    "sacd" to FileTypeAudio,
    "mp3pro" to FileTypeAudio,
    "midi" to FileTypeAudio,
    "snd" to FileTypeAudio,
    "ape" to FileTypeAudio,
    "voc" to FileTypeAudio,
    "wav" to FileTypeAudio,
    "mid" to FileTypeAudio,
    "mp3" to FileTypeAudio,
    "wma" to FileTypeAudio,
    "ogg" to FileTypeAudio,
    "flac" to FileTypeAudio,
    "au" to FileTypeAudio,
    "ra" to FileTypeAudio,
    "awb" to FileTypeAudio,
    "doc" to FileTypeDocument,
    "pptx" to FileTypeDocument,
    "ppt" to FileTypeDocument,
    "xls" to FileTypeDocument,
    "htm" to FileTypeDocument,
    "html" to FileTypeDocument,
    "mht" to FileTypeDocument,
    "pdf" to FileTypeDocument,
    "docx" to FileTypeDocument,
    "xlsx" to FileTypeDocument,
    "txt" to FileTypeDocument,
    "epub" to FileTypeDocument,
    "prc" to FileTypeDocument,
    "mobi" to FileTypeDocument,
    "azw" to FileTypeDocument,
    "azw3" to FileTypeDocument,
    "azw4" to FileTypeDocument,
    "pdb" to FileTypeDocument,
    "alook" to FileTypeDocument
)
/**
 * Icons for specific extensions take precedence over the type-based icon; some, like apk and xapk,
 * have no entry in extensionTypes.
 */
private val extensionIcons = mapOf(
    "xapk" to "file_apk",
    "apk" to "file_apk",
    "xls" to "file_excel",
    "html" to "file_html",
    "mht" to "file_html",
    "ipa" to "file_ipa",
    "pdf" to "file_pdf",
    "ppt" to "file_ppt",
    "doc" to "file_doc",
    "docx" to "file_doc",
    "xlsx" to "file_excel",
    "txt" to "file_text",
    "epub" to "file_epub",
    "prc" to "file_book",
    "mobi" to "file_book",
    "azw" to "file_book",
    "azw3" to "file_book",
    "azw4" to "file_book",
    "pdb" to "file_book",
    "torrent" to "file_zz",
    "alook" to "file_alook"
)
/**
 * Documents without their own entry in extensionIcons, such as pptx or htm, end up with
 * file_unknown here.
 */
private val typeIcons = mapOf(
    FileTypeVideo to "file_video",
    FileTypeAudio to "file_audio",
    FileTypeImage to "file_image",
    FileTypeDocument to "file_unknown",
    FileTypeZipped to "file_zipped",
    5 to "file_unknown"
)
private val folderIcon = "file_folder"

fun File.getFileIcon(): String {
    // Directories get the folder icon even when their names carry an extension, for example a
    // folder named backup.zip.
    if (isDirectory) return folderIcon
    return name.getIconForName()
}

fun File.getExtension(): String {
    // kotlin.io's extension is the text after the last '.', or empty when the name has none.
    return extension.toLower()
}

fun getExtensionTypes(): Map<String, Int> {
    return extensionTypes
}

fun String.getIconForName(): String {
    val extension = getUrlFileExtension()
    // For example, report.docx gives file_doc here, while clip.mp4 has no entry and falls through
    // to type 0 and file_video.
    if (extensionIcons[extension] != null) return extensionIcons[extension]!!
    // An unknown extension yields a null type, which has no typeIcons entry, so the result is
    // file_unknown.
    return typeIcons[extensionTypes[extension]] ?: "file_unknown"
}

fun File.getFileType(): Int {
    return name.getFileTypeByName()
}

// Types not listed in the extension table count as 5
fun String.getFileTypeByName(): Int {
    return extensionTypes[getUrlFileExtension()] ?: 5
}

fun File.getMimeType(): String {
    // The extension is passed lower-cased. When MimeTypeMap has no mapping, the generic
    // binary type is returned.
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension())
        ?: "application/octet-stream"
}

fun File.isHtml(): Boolean {
    // This is a substring match, so htm, html and any extension containing htm, such as xhtml,
    // count as HTML.
    return getExtension().contains("htm") || getExtension() == "mht"
}

fun File.isImage(): Boolean {
    return name.isImageName()
}

fun String.isImageName(): Boolean {
    return getFileTypeByName() == FileTypeImage
}

fun File.isAudioOrVideo(): Boolean {
    return name.isAudioOrVideoName()
}

fun String.isAudioOrVideoName(): Boolean {
    // Only type codes 0 and 1 return true; apk or unlisted names give 5 and return false.
    return getFileTypeByName() == FileTypeAudio || getFileTypeByName() == FileTypeVideo
}

fun File.isTextFile(): Boolean {
    // Only the exact extension txt returns true; other document types such as pdf or epub return
    // false.
    return getExtension() == "txt"
}
