/*
 * Tests the search engine registry, whose state lives in the default shared preferences that setUp
 * points AppGlobals at: the default engine, the saved order, and which engines the engine bar
 * offers. Two built-in engines from SearchEngines2 serve as fixtures.
 */
package alook.browser.search

import alook.browser.AppGlobals
import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The engine registry's rules: the default and the order, the engines left out of the engine bar, the words of a result address. */
@RunWith(RobolectricTestRunner::class)
class SearchEnginesTest {
    private val google = SearchEngines2.googleEngine
    private val bing = SearchEngines2.bingEngine

    @Before
    fun setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication()
        AppGlobals.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext)
    }

    private fun available() = SearchEngines.getAvailableEngines().map { it.uuid }

    @Test
    fun aNewDefaultStandsFirstOnceIsSavedAndTheFormerDefaultReturnsToTheBar() {
        SearchEngines.disableEngine(bing)
        // Bing is disabled before it becomes the default; once Google replaces it, the checks
        // below find Bing back in the bar.
        SearchEngines.setDefaultEngine(bing)
        SearchEngines.setDefaultEngine(google)
        assertEquals(google.uuid, SearchEngines.getDefaultEngine().uuid)
        // Making an engine the default adds no second copy of it.
        assertEquals(1, SearchEngines.engines.count { it.uuid == google.uuid })
        assertEquals(listOf(google.uuid, bing.uuid), SearchEngines.getOrderedEngineIds().take(2))
        // The saved order matches the engine list as it is held.
        assertEquals(SearchEngines.engines.map { it.uuid }, SearchEngines.getOrderedEngineIds())
        assertTrue(bing.uuid in available())
        // The default itself is left out of the bar.
        assertFalse(google.uuid in available())
    }

    @Test
    fun aDisabledEngineLeavesTheBarUntilEnabledAndTheSetIsKept() {
        SearchEngines.setDefaultEngine(google)
        SearchEngines.disableEngine(bing)
        assertFalse(bing.uuid in available())
        // The disabled set is saved under this key; the !! fails if it was never written.
        assertTrue(bing.uuid in AppGlobals.defaultPrefs.getStringSet("DisabledEngineUUIDKey", null)!!)
        SearchEngines.enableEngine(bing)
        assertTrue(bing.uuid in available())
        assertFalse(bing.uuid in AppGlobals.defaultPrefs.getStringSet("DisabledEngineUUIDKey", null)!!)
    }

    @Test
    fun aResultAddressGivesBackItsWords() {
        val url = bing.buildSearchUrl("kotlin & java")
        assertEquals("kotlin & java", SearchEngines.matchUrl(url))
        // The host's mobile form is the same engine.
        assertEquals("kotlin & java", SearchEngines.matchUrl(url.replace("www.", "m.")))
        assertNull(SearchEngines.matchUrl("https://example.com/search?q=kotlin"))
        // An address that belongs to no engine, and an empty one, both give null.
        assertNull(SearchEngines.matchUrl(""))
    }
}
