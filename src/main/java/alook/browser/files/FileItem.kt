package alook.browser.files

import java.io.Serializable

/**
 * 文件项
 */
class FileItem(
    var name: String,
    val filePath: String,
    val extension: String?
) : Serializable
