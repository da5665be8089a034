package alook.browser.settings

import alook.browser.R
import alook.browser.widget.alert
import org.chromium.base.PathUtils
import java.io.File

// Asks for an update when the block list data file is missing.
internal class BlockFileCheckAction(private val fileName: String, private val activity: BrowserSettingActivity) : () -> Unit {
    override fun invoke() {
        // For fileName "abc" this checks data directory/abc_block.dat.
        if (!File(PathUtils.getDataDirectory(), fileName + "_block.dat").exists()) {
            val settingActivity = activity
            // No alert is shown when the file exists.
            settingActivity.alert(R.string.need_to_be_updated_to_work, null,
                    UpdateAlertLambda(settingActivity))
        }
    }
}
