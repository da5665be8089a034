/*
 * Holds one site as href, title, icon, the iconEdit flag and createDate. Two instances are equal
 * only when all five fields match. hashCode mixes the same five fields, so equal values hash alike
 * in sets and maps.
 */
package alook.browser.files

class SiteInfo(val href: String,
             val title: String,
             val icon: String,
             val iconEdit: Boolean,
             val createDate: Long)
{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SiteInfo) return false

        if (href != other.href) return false
        if (title != other.title) return false
        if (icon != other.icon) return false
        if (iconEdit != other.iconEdit) return false
        if (createDate != other.createDate) return false
        return true
    }

    /**
     * Each step multiplies by 31 and adds the next field's hash; iconEdit adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = href.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + (if (iconEdit) 1 else 0)
        result = 31 * result + createDate.hashCode()
        return result
    }

    override fun toString(): String {
        return "SiteInfo(href=$href, title=$title, icon=$icon, iconEdit=$iconEdit, createDate=$createDate)"
    }
}
