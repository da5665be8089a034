package alook.browser.homepage

/**
 * The path hash of the home page logo image that was loaded last, so a bind of the same file
 * skips reloading it. refreshLogo(0) forgets it, and the next bind loads the logo again.
 */
object HomeLogoCache {
    private var logoHash = 0

    fun getLogoHash(): Int = logoHash

    internal fun setLogoHash(hash: Int) {
        logoHash = hash
    }
}

fun refreshLogo(hash: Int) {
    HomeLogoCache.setLogoHash(hash)
}
