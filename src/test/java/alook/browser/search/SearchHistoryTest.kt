/*
 * Tests the search history kept in the default shared preferences, with private mode reset before
 * and after each test, since that mode is global state that would otherwise carry across tests.
 */
package alook.browser.search

import alook.browser.AppGlobals
import alook.browser.settings.AppSettings
import alook.browser.tab.PrivateMode
import android.preference.PreferenceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The search history's rules: a repeated search moves to the front, thirty are kept, some searches are kept not at all. */
@RunWith(RobolectricTestRunner::class)
class SearchHistoryTest {
    @Before
    fun setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication()
        AppGlobals.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext)
        PrivateMode.setPrivateMode(false)
    }

    /**
     * Private mode is reset again so that a failing test leaves no private mode behind.
     */
    @After
    fun tearDown() = PrivateMode.setPrivateMode(false)

    @Test
    fun aRepeatedSearchMovesToTheFrontAndThirtyAreKept() {
        (1..31).forEach { SearchHistory.recordSearch("q$it") }
        // Worked case: the 31st search pushes q1 out; this repeat of q5 moves it to the front,
        // giving q5, then q31 down to q6, then q4, q3, q2, thirty in all.
        SearchHistory.recordSearch("q5")
        val list = SearchHistory.getRecentSearchHistory()
        assertEquals(30, list.size)
        assertEquals(listOf("q5", "q31", "q30"), list.take(3))
        assertEquals(1, list.count { it == "q5" })
        assertEquals("q2", list.last())
    }

    @Test
    fun privateTabsAndTheSettingTurnedOffKeepNoSearch() {
        PrivateMode.setPrivateMode(true)
        SearchHistory.recordSearch("private words")
        PrivateMode.setPrivateMode(false)
        // With the switch off, even a normal tab keeps nothing.
        AppSettings.isRecordSearchHistory = false
        SearchHistory.recordSearch("unrecorded words")
        assertEquals(emptyList<String>(), SearchHistory.getRecentSearchHistory())
    }
}
