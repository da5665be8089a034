package alook.browser.files.activity

import alook.browser.dismissHud
import alook.browser.ebook.TxtEpubReaderActivity
import alook.browser.files.fragment.FileListFragment2
import alook.browser.files.startFilesTestApp
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The folder browser: rename, delete, copy and move (through MoveFileActivity), zip with a password and extract. */
@RunWith(RobolectricTestRunner::class)
class FileActivityTest {
    @Before
    fun setUp() {
        startFilesTestApp()
    }

    private val folder = File(Environment.getExternalStorageDirectory(), "Browse").apply { mkdirs() }

    private fun open(): Pair<FileActivity, FileListFragment2> {
        val activity = Robolectric.buildActivity(FileActivity::class.java, Intent().putExtra("file", folder)).setup().get()
        idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<FileListFragment2>().single()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }

    /** Types text (when given) into the dialog on top and presses its positive button. */
    private fun answerDialog(text: String? = null) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        if (text != null) editText(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun renamesDeletesCopiesAndMoves() {
        File(folder, "a.txt").apply { writeText("A") }.setLastModified(1_000_000L)
        File(folder, "b.txt").apply { writeText("B") }.setLastModified(2_000_000L)
        val dest = File(folder, "dest").apply { mkdirs() }
        val (activity, fragment) = open()
        assertEquals(listOf("dest", "a.txt", "b.txt"), fragment.files.map { it.name })

        fragment.renameFile(File(folder, "a.txt"))
        answerDialog("c.txt")
        assertEquals("A", File(folder, "c.txt").readText())
        assertFalse(File(folder, "a.txt").exists())

        // Copy: the menu asks MoveFileActivity for the folder, which answers with it.
        fragment.showFileMenu(File(folder, "c.txt"), fragment.requireView())
        val copyIntent = pickFromMenu(activity, "Copy")
        assertEquals(MoveFileActivity::class.java.name, copyIntent.component!!.className)
        shadowOf(activity).receiveResult(copyIntent, Activity.RESULT_OK,
            Intent().putExtra("action", MoveFileActivity.ACTION_COPY).putExtra("folder", dest))
        // The copy is written on another thread: done once the whole text is there.
        waitFor { File(dest, "c.txt").exists() && File(dest, "c.txt").readText() == "A" }
        assertTrue(File(folder, "c.txt").exists())

        fragment.showFileMenu(File(folder, "b.txt"), fragment.requireView())
        val moveIntent = pickFromMenu(activity, "Move")
        // MoveFileActivity answers with its action and the folder it shows, the storage root
        // (made only: its resume asks the system for all-files access, which Robolectric can't answer).
        val picker = Robolectric.buildActivity(MoveFileActivity::class.java, moveIntent).create().get()
        findText(picker.window.decorView, "Move")!!.performClick()
        shadowOf(activity).receiveResult(moveIntent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        waitFor { File(folder.parentFile, "b.txt").exists() }
        assertFalse(File(folder, "b.txt").exists())

        fragment.showFileMenu(File(folder, "c.txt"), fragment.requireView())
        pickFromMenu(activity, "Delete")
        answerDialog()
        assertFalse(File(folder, "c.txt").exists())
        assertEquals(listOf("dest"), fragment.files.map { it.name })
        activity.dismissHud()
    }

    /** Chooses the item with this label in the sheet the menu opened; returns the activity it started, if any. */
    private fun pickFromMenu(activity: FileActivity, label: String): Intent {
        idle()
        // The sheet is the last dialog shown with this item (a HUD may have come after it).
        val item = ShadowDialog.getShownDialogs().reversed().firstNotNullOf { findText(it.window!!.decorView, label) }
        item.performClick()
        // The sheet runs the chosen item's action once it has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return shadowOf(activity).nextStartedActivityForResult?.intent ?: Intent()
    }

    private fun findText(view: View, label: String): View? = when {
        view is android.widget.TextView && view.text.toString() == label ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), label) }
        else -> null
    }

    @Test
    fun eBooksOpenInTheReaderAndATextBookOffersTheChoice() {
        val epub = File(folder, "book.epub").apply { writeBytes(ByteArray(4)) }
        val txt = File(folder, "story.txt").apply { writeText("Once") }
        val (activity, fragment) = open()
        fragment.openFile(epub)
        assertEquals(TxtEpubReaderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        fragment.openFile(txt)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val reader = shadowOf(activity).nextStartedActivity
        assertEquals(TxtEpubReaderActivity::class.java.name, reader.component!!.className)
        assertEquals(txt, reader.getSerializableExtra("file"))
    }

    @Test
    fun zipsWithPasswordAndExtracts() {
        val source = File(folder, "notes").apply { mkdirs() }
        File(source, "n.txt").writeText("secret notes")
        val (activity, fragment) = open()

        fragment.compress(listOf(source), "pw123")
        val zip = File(folder, "notes.zip")
        waitFor { fragment.files.contains(zip) }
        assertTrue(net.lingala.zip4j.core.ZipFile(zip).isEncrypted)

        source.deleteRecursively()
        fragment.checkZipPassword(zip)
        answerDialog("wrong")
        // A wrong password leaves nothing behind.
        waitFor { !File(folder, "notes").exists() }
        assertFalse(File(folder, "notes").exists())

        fragment.checkZipPassword(zip)
        answerDialog("pw123")
        waitFor { File(folder, "notes/notes/n.txt").exists() }
        assertEquals("secret notes", File(folder, "notes/notes/n.txt").readText())
        // The HUD is a process-wide one: it goes with this screen.
        activity.dismissHud()
    }
}
