package alook.browser.base

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Glide as the app sets it up: its module's OkHttp loader and the app's request managers. */
@RunWith(RobolectricTestRunner::class)
class GlideModuleTest {
    @Test
    fun glideTakesTheAppsModule() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(Glide.with(app) is GlideRequestManager)
        assertTrue(Glide.get(app).registry.getModelLoaders(GlideUrl("http://127.0.0.1/a.png")).any { it is OkHttpUrlLoader })
    }
}
