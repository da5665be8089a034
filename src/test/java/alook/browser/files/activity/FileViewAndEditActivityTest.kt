/*
 * Opens a text file in FileViewAndEditActivity under Robolectric and waits for its contents to
 * reach the editor. It then clicks the Edit action twice, which switches into editing and then
 * writes the typed text back to the file. The private find helper reaches the editor and the
 * action without ids.
 */
package alook.browser.files.activity

import alook.browser.dismissHud
import alook.browser.files.startFilesTestApp
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The text viewer shows a file, and its editor saves what is typed. */
@RunWith(RobolectricTestRunner::class)
class FileViewAndEditActivityTest {
    /**
     * Tests this view first, then searches each child in order, depth first. The first non-null
     * match ends the search, and a view that is not a group and fails the test gives null.
     */
    private fun <T : View> find(view: View, type: Class<T>, test: (T) -> Boolean): T? = when {
        type.isInstance(view) && test(type.cast(view)!!) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type, test) }
        else -> null
    }

    @Test
    fun editsAndSavesTextFile() {
        val file = File(startFilesTestApp().filesDir, "memo.txt").apply { writeText("first line") }
        val activity = Robolectric.buildActivity(FileViewAndEditActivity::class.java, Intent().putExtra("file", file)).setup().get()
        val root = activity.window.decorView
        val editor = find(root, EditText::class.java) { true }!!
        // The text arrives after setup, so the main looper is drained and the thread sleeps in 20
        // ms steps until the text shows or ten seconds pass. On a timeout the assertion below
        // fails as a plain mismatch.
        val deadline = System.currentTimeMillis() + 10_000
        while (editor.text.toString() != "first line" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("first line", editor.text.toString())

        // The action is the TextView labelled "Edit" that is not itself an EditText. The first
        // click enters editing, and the second click, after the new text is set, saves it.
        val action = find(root, TextView::class.java) { it !is EditText && it.text.toString() == "Edit" }!!
        action.performClick()
        editor.setText("second line")
        action.performClick()
        assertEquals("second line", file.readText())
        activity.dismissHud()
    }
}
