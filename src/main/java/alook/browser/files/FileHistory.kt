/*
 * Keeps a most-recent-first list of opened files in a serialized archive in the app data
 * directory. Every operation reads the whole list from disk and writes it back whole; nothing is
 * held in memory, so each call sees the latest saved state.
 */
package alook.browser.files

import alook.browser.AppGlobals
import alook.browser.deserialize
import alook.browser.serialize
import java.io.File

object FileHistory {

    fun getHistory(): ArrayList<FileItem> {
        return loadHistory()
    }

    fun saveHistory(history: ArrayList<FileItem>) {
        writeHistory(history)
    }

    private fun loadHistory(): ArrayList<FileItem> {
        // Any result that is not an ArrayList, including null, gives a new empty list.
        val history = File(AppGlobals.appDataDir, "libary.archive").deserialize() as? ArrayList<FileItem>
        return history ?: ArrayList()
    }

    /**
     * An entry with the same path is removed first, so re-adding a file moves it to the front
     * without making a duplicate.
     */
    fun addHistory(name: String, filePath: String, fileType: String?) {
        val history = loadHistory()
        val index = history.indexOfFirst { it.filePath == filePath }
        if (index != -1) {
            history.removeAt(index)
        }
        history.add(0, FileItem(name, filePath, fileType))
        writeHistory(history)
    }

    fun containsPath(filePath: String): Boolean {
        val history = loadHistory()
        return history.any { it.filePath == filePath }
    }

    fun removeHistory(filePath: String) {
        val history = loadHistory()
        val index = history.indexOfFirst { it.filePath == filePath }
        if (index != -1) {
            history.removeAt(index)
            writeHistory(history)
        }
    }

    private fun writeHistory(history: ArrayList<FileItem>) {
        File(AppGlobals.appDataDir, "libary.archive").serialize(history)
    }
}
