/*
 * Opens the system content picker limited to image types, using request code 1.
 */
package alook.browser.settings

import android.content.Intent

import alook.browser.pickImage

internal class ShowDefaultSettingLambda(private val activity: BrowserSettingActivity) : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        // The result comes back to the activity's onActivityResult tagged with request code 1.
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)
    }
}
