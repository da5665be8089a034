/*
 * A serializable chapter; offset, items and progress are transient, so after deserialization they
 * are null and pageCount is 0.
 */
package alook.browser.ebook.model

import java.io.Serializable

class Chapter : Serializable {

    var title: String = ""
    val pageCount: Int
        get() = items?.size ?: 0
    var href: String? = null

    @Transient
    var offset: Int? = null
    @Transient
    var items: ArrayList<Any>? = null
    @Transient
    var progress: Int? = null
}
