package alook.browser

/**
 * The user agents that pages are given, and whether new tabs start in desktop mode. A null or
 * empty agent stands for the browser's default agent of that mode.
 */
object AppConfig {
    const val defaultMobileUserAgent = "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.104 Mobile Safari/537.36"
    const val defaultDesktopUserAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.104 Safari/537.36"

    var mobileUserAgent: String?
        get() = AppGlobals.getStringPref("mobileUserAgent")
        set(value) = AppGlobals.putStringPref("mobileUserAgent", value)

    var desktopUserAgent: String?
        get() = AppGlobals.getStringPref("desktopUserAgent")
        set(value) = AppGlobals.putStringPref("desktopUserAgent", value)

    var openNewTabInDesktop: Boolean
        get() = AppGlobals.getBooleanPref("openNewTabInDesktop")
        set(value) = AppGlobals.putBooleanPref("openNewTabInDesktop", value)
}
