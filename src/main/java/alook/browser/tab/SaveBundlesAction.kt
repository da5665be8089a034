/*
 * Writes each saved web view state to its own file in the tab state directory, named by the tab
 * id, and creates that directory first if it is absent.
 */
package alook.browser.tab

import alook.browser.getTabStateDir
import android.os.Bundle
import java.io.File

class SaveBundlesAction(private val bundles: HashMap<String, Bundle>) : () -> Unit {

    override fun invoke() {
        val tabStateDir = getTabStateDir()
        if (!tabStateDir.exists()) {
            tabStateDir.mkdir()
        }

        for (uuid in bundles.keys) {
            val data = bundles.get(uuid)?.getByteArray("XWALKVIEW_STATE")
            // A bundle with no state bytes or an empty array leaves any existing file for that id
            // untouched.
            if (data == null || data.isEmpty()) continue
            val stateFile = File(tabStateDir, uuid)
            stateFile.delete()
            stateFile.writeBytes(data)
        }
    }

}
