package alook.browser.files.utils

import alook.browser.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileNameComparatorTest {
    @Test
    fun folderListSortsNamesInNaturalOrder() {
        val names = listOf("file10.txt", "File2.txt", "file02b.txt", "_notes", "file2.txt", "a")
        val sorted = names.map { File(it) }.sortedWith(FileNameComparator()).map { it.name }
        // Digit runs compare by value; a run with leading zeros sorts before the same value without.
        assertEquals(listOf("_notes", "a", "file02b.txt", "File2.txt", "file2.txt", "file10.txt"), sorted)
        // The app's own resources are loaded beside it.
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Alook", context.getString(R.string.app_name))
    }
}
