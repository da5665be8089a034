/*
 * Checks that the go-to-settings alert of a bare BaseActivity subclass leads to the overlay
 * permission screen. The test sets the app globals the activity reads and registers a settings
 * activity for the overlay permission intent. It then shows the alert and taps its positive
 * button. After draining the main looper it reads the activity Robolectric recorded as started for
 * a result, and compares that activity's action and request code with what the alert was given.
 */
package alook.browser

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A BaseActivity with nothing added, so only the base class's own alert code runs.
 */
class PlainScreen : BaseActivity()

@RunWith(RobolectricTestRunner::class)
class BaseActivityAlertTest {
    @Test
    fun goSettingAlertOpensTheOverlaySettings() {
        val app = RuntimeEnvironment.getApplication()
        AppGlobals.appContext = app
        AppGlobals.defaultPrefs = app.getSharedPreferences("test", Context.MODE_PRIVATE)
        val activity = Robolectric.buildActivity(PlainScreen::class.java).setup().get()
        // The system's overlay settings page for this app.
        val settingsPage = ComponentName("com.android.settings", "OverlaySettings")
        // Adds an activity and an intent filter for this action, in the default category with
        // package-scheme data, so that such an intent resolves in the shadow package manager.
        shadowOf(app.packageManager).addActivityIfNotPresent(settingsPage)
        shadowOf(app.packageManager).addIntentFilterForActivity(settingsPage, IntentFilter(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("package")
        })

        activity.showGoSettingAlert(R.string.video_floating_permision_hint, BaseActivity.FLOATING_PLAY_CODE)

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The click's work may be posted to the main looper; idling runs it before the started
        // activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertNotNull(started)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.action)
        assertEquals(BaseActivity.FLOATING_PLAY_CODE, started.requestCode)
    }
}
