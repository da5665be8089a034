/*
 * Orientation delegate for the Chromium content layer that refuses both locking and unlocking the
 * screen orientation for every activity and argument.
 */
package alook.browser

import android.app.Activity
import org.chromium.content_public.browser.ScreenOrientationDelegate

class NoOpOrientationDelegate : ScreenOrientationDelegate {

    override fun canUnlockOrientation(activity: Activity, i: Int): Boolean {
        return false
    }

    override fun canLockOrientation(): Boolean {
        return false
    }

}
