package alook.browser

import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SiteFilterTest {
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppGlobals.appContext = app
        AppGlobals.defaultPrefs = app.getSharedPreferences("test", Context.MODE_PRIVATE)
    }

    @Test
    fun videoSitesAndNonWebAddressesAreBlocked() {
        // Video and music sites are matched anywhere in the host.
        assertTrue(SiteFilter.isUrlBlocked("https://v.qq.com/x/cover/1.html"))
        assertTrue(SiteFilter.isUrlBlocked("https://m.youku.com/video"))
        // An ordinary web page passes.
        assertFalse(SiteFilter.isUrlBlocked("https://example.com/page"))
        // No URL, or one that is not a web URL, is blocked.
        assertTrue(SiteFilter.isUrlBlocked(null))
        assertTrue(SiteFilter.isUrlBlocked("file:///sdcard/a.html"))
        // With suffix matching the entry must end the host.
        assertTrue(SiteFilter.isHostBlocked("https://m.v.qq.com/", true))
        assertFalse(SiteFilter.isHostBlocked("https://v.qq.com.example.org/", true))
        assertTrue(SiteFilter.isHostBlocked("https://v.qq.com.example.org/", false))
    }
}
