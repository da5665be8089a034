package alook.browser.widget

/**
 * Equality is by value on title and subtitle.
 */
class ShortcutItem(private val title: String, private val subTitle: String?) {
    fun getTitle(): String {
        return title
    }

    fun getSubTitle(): String? {
        return subTitle
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShortcutItem) return false

        if (title != other.title) return false
        // A null subtitle equals only another null subtitle.
        if (subTitle != other.subTitle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // A null subtitle contributes 0, keeping the hash consistent with equals.
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShortcutItem(title=$title, subTitle=$subTitle)"
    }
}
