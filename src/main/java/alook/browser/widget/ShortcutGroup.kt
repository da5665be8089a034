/*
 * Pairs a group title with its shortcut items and compares by value, so groups with the same title
 * and equal item lists are equal.
 */
package alook.browser.widget

class ShortcutGroup(private val title: String, private val items: List<ShortcutItem>) {
    fun getTitle(): String {
        return title
    }

    fun getItems(): List<ShortcutItem> {
        return items
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShortcutGroup) return false

        if (title != other.title) return false
        if (items != other.items) return false

        return true
    }

    /**
     * Combines the title and list hashes with the factor 31, so this stays consistent with equals.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + items.hashCode()
        return result
    }

    override fun toString(): String {
        return "ShortcutGroup(title=$title, items=$items)"
    }
}
