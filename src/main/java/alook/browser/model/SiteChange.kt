package alook.browser.model

/**
 * Called before a site's bookmark state changes, while it still holds its earlier values. No part
 * of the app reads those values back, so nothing is kept.
 */
object SiteChange {
    fun record(site: Site) {}
}
