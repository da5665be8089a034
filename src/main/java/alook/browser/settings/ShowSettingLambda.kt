/*
 * Opens the system picker for image content, with request code 3.
 */
package alook.browser.settings

import android.content.Intent

import alook.browser.pickImage

internal class ShowSettingLambda(private val activity: BrowserSettingActivity) : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        // Request code 3 lets onActivityResult tell this pick apart.
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 3)
    }
}
