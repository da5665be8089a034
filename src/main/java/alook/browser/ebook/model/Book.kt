/*
 * A serializable book whose chapterCount always equals chapters.size; filePath is transient, so it
 * is null after deserialization.
 */
package alook.browser.ebook.model

import java.io.Serializable

class Book : Serializable {

    var title: String = ""
    var author: String = ""
    val chapterCount: Int
        get() = chapters.size
    var chapters: ArrayList<Chapter> = ArrayList()
    var cover: String? = null
    var chapterIndex = 0
    var pageIndex = 0

    @Transient
    var filePath: String? = null
}
