/*
 * Drives TxtEpubReaderActivity on a three-chapter text book written to filesDir. Each check reads
 * the text of the current ViewPager page, waiting by idling the main looper until the expected
 * words appear. The tests turn the page by tapping the right side, and jump with the chapter list
 * sheet. They change the font size in BookConfigActivity and see it on return. They also leave
 * through the confirm dialog, which adds the book to FileHistory, and check that reopening shows
 * the last chapter.
 */
package alook.browser.ebook

import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.files.FileHistory
import alook.browser.setting.SettingsFragment
import alook.browser.utils.EventBusHolder
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.TypedValue
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TxtEpubReaderActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each title comes with a short body. setUp writes every chapter as a blank line, its title,
     * then the body four times.
     */
    private val chapters = listOf("第一章 山路" to "山路很长，石头很多。", "第二章 渡口" to "渡口有一条小船。", "第三章 回家" to "他终于回到了家。")
    private lateinit var book: File

    @Before
    fun setUp() {
        AppGlobals.appContext = app
        AppGlobals.defaultPrefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
        AppGlobals.appEventBus = EventBusHolder.getBus()
        AppGlobals.putBooleanPref("showEBookCenterHint", true)
        book = File(app.filesDir, "山路.txt")
        book.writeText(chapters.joinToString("") { (title, body) -> "\n$title\n" + "$body\n".repeat(4) })
    }

    /**
     * Runs the main looper forward 100 ms per round and sleeps 10 ms for background work. After 10
     * seconds it fails with "timed out" if the condition still does not hold.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && !condition()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    private fun open(): ActivityController<TxtEpubReaderActivity> {
        val intent = Intent(app, TxtEpubReaderActivity::class.java).putExtra("file", book)
        val controller = Robolectric.buildActivity(TxtEpubReaderActivity::class.java, intent).setup()
        // Either the first or the third chapter counts as loaded, because a reopened book returns
        // to the third.
        waitFor { shownText(controller.get()).contains("第一章") || shownText(controller.get()).contains("第三章") }
        return controller
    }

    private fun pageText(activity: TxtEpubReaderActivity): TextView {
        val pager = activity.findViewById<ViewPager>(R.id.book_reader_viewpager)!!
        // Page containers are tagged with their position, so the current item's tag finds the page
        // on screen; its first child is the TextView.
        return pager.findViewWithTag<ReaderPageContainer>(pager.currentItem).getChildAt(0) as TextView
    }

    /**
     * Gives "" while the pager or page is not yet built, so waitFor can poll from the start.
     */
    private fun shownText(activity: TxtEpubReaderActivity) = runCatching { pageText(activity).text.toString() }.getOrDefault("")

    private fun tapRightSide(activity: TxtEpubReaderActivity) {
        val pager = activity.findViewById<ViewPager>(R.id.book_reader_viewpager)!!
        // The tap point is set at 90% across and down, with contentPaddingTop added to Y, before
        // the click; the activity reads touchX and touchY to decide what the click does.
        activity.touchX = pager.width * 0.9f
        activity.touchY = pager.height * 0.9f + activity.contentPaddingTop
        pager.findViewWithTag<ReaderPageContainer>(pager.currentItem).performClick()
    }

    @Test
    fun nextPageAndChapterJumpShowTheRightText() {
        val activity = open().get()
        assertTrue(shownText(activity).contains("山路很长"))
        tapRightSide(activity)
        waitFor { shownText(activity).contains("渡口有一条小船") }

        activity.findViewById<TextView>(R.id.book_reader_bottom_index)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("BookIndex") as ChapterListSheet
        // Index 2 is the third chapter, "第三章 回家".
        sheet.selectCallback(2)
        waitFor { shownText(activity).contains("他终于回到了家") }
    }

    @Test
    fun settingChangedInBookConfigShowsOnReturn() {
        val controller = open()
        val reader = controller.get()
        reader.findViewById<TextView>(R.id.book_reader_bottom_settings)!!.performClick()
        val started = shadowOf(reader).nextStartedActivity
        assertEquals(BookConfigActivity::class.java.name, started.component?.className)
        // The reader is paused while BookConfigActivity runs and resumed after it finishes, as a
        // real trip to the settings would do.
        controller.pause()
        val config = Robolectric.buildActivity(BookConfigActivity::class.java, started).setup().get()
        val settings = config.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().first()
        // Calls the font size item's change listener directly with "30".
        settings.items.first { it.title == R.string.font_size }.changeListener!!.invoke("30")
        config.finish()
        controller.resume()
        waitFor { shownText(reader).contains("山路很长") }
        // 30 sp converted to pixels with the display metrics, compared within half a pixel.
        val expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30f, app.resources.displayMetrics)
        assertEquals(expected, pageText(reader).textSize, 0.5f)
    }

    @Test
    fun reopeningABookReturnsToItsPlaceAndLeavingAddsItToTheLibrary() {
        val first = open()
        first.get().findViewById<TextView>(R.id.book_reader_bottom_index)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (first.get().supportFragmentManager.findFragmentByTag("BookIndex") as ChapterListSheet).selectCallback(2)
        waitFor { shownText(first.get()).contains("他终于回到了家") }
        first.get().onBackPressed()
        // Back shows a confirm dialog; pressing its positive button leaves and records the book.
        ShadowDialog.getLatestDialog().let { it as androidx.appcompat.app.AlertDialog }
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(FileHistory.containsPath(book.absolutePath))
        // The first reader is fully destroyed, so the second open starts fresh and must restore
        // its place from what was saved.
        first.pause().stop().destroy()

        val second = open().get()
        assertTrue(shownText(second).contains("他终于回到了家"))
    }
}
