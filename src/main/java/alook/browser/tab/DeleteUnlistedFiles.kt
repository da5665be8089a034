/*
 * Deletes every file directly inside a given directory whose name is not in keepNames.
 */
package alook.browser.tab

import alook.browser.listFilesSafe

import java.io.File

internal class DeleteUnlistedFiles(private val keepNames: List<String>) : (File) -> Unit {
    override operator fun invoke(dir: File) {
        for (file in dir.listFilesSafe()) if (file.name !in keepNames) file.delete()
    }
}
