/*
 * Checks that ChineseConversion turns a simplified phrase into traditional and a traditional one
 * into simplified with its asset tables, and that None returns its input unchanged.
 */
package alook.browser.ebook

import alook.browser.AppGlobals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChineseConversionTest {
    @Test
    fun convertsKnownPhrasesWithTheAssetTables() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication()
        AppGlobals.appInForeground = true
        assertEquals("這本書說的是簡體中文", ChineseConversion.Traditional.convert("这本书说的是简体中文"))
        assertEquals("这本书说的是繁体中文", ChineseConversion.Simplified.convert("這本書說的是繁體中文"))
        assertEquals("这本书", ChineseConversion.None.convert("这本书"))
    }
}
