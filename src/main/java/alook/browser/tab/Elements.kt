/*
 * Carries what was found under a touch point on a page: link and image targets, screen
 * coordinates, all image URLs, title and text, plus a referrer and user agent that can be replaced
 * later. Request headers are rebuilt from the current user agent and referrer on every read, so
 * changing either changes later headers. equals and hashCode cover all nine constructor fields,
 * and the image list is compared by content.
 */
package alook.browser.tab

import alook.browser.UiUtils

class Elements(
    val link: String?,
    val image: String?,
    val screenX: Int?,
    val screenY: Int?,
    val images: ArrayList<String>,
    val title: String?,
    val textContent: String?,
    var referrer: String?,
    var userAgent: String?
) {

    val headers: Map<String, String>
        get() = UiUtils.buildRequestHeaders(userAgent, referrer)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Elements) return false
        if (other.link != link) {
            return false
        }
        if (other.image != image) {
            return false
        }
        if (other.screenX != screenX) {
            return false
        }
        if (other.screenY != screenY) {
            return false
        }
        if (other.images != images) {
            return false
        }
        if (other.title != title) {
            return false
        }
        if (other.textContent != textContent) {
            return false
        }
        if (other.referrer != referrer) {
            return false
        }
        return other.userAgent == userAgent
    }

    override fun hashCode(): Int {
        // A null link contributes 0 here, just like the explicit null checks on the nullable
        // fields below.
        var out = this.link.hashCode()
        out = (out * 31) + (this.image?.hashCode() ?: 0)
        out = (out * 31) + (this.screenX?.hashCode() ?: 0)
        out = (out * 31) + (this.screenY?.hashCode() ?: 0)
        out = (out * 31) + this.images.hashCode()
        out = (out * 31) + (this.title?.hashCode() ?: 0)
        out = (out * 31) + (this.textContent?.hashCode() ?: 0)
        out = (out * 31) + (this.referrer?.hashCode() ?: 0)
        return (out * 31) + (this.userAgent?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "Elements(link=$link, image=$image, screenX=$screenX, screenY=$screenY" +
                ", images=$images, title=$title, textContent=$textContent" +
                ", referrer=$referrer, userAgent=$userAgent)"
    }
}
