/*
 * Sets up the activity's right-hand buttons. The action button is labelled done, passed
 * setHidden(true) and made to finish the activity on click, and the add button is passed
 * setHidden(false).
 */
package alook.browser.settings

import alook.browser.R
import alook.browser.setHidden
import alook.browser.setting.SettingBaseActivity
import android.view.View
import java.lang.ref.WeakReference

internal class DoneButtonConfigAction(private val activityRef: WeakReference<SettingBaseActivity>) : () -> Unit {
    override fun invoke() {
        activityRef.get()?.rightActionButton?.run {
            val weakRef = activityRef
            setText(R.string.done)
            setHidden(true)
            // The listener keeps only the weak reference, so a pending click does not hold the
            // activity alive.
            setOnClickListener {
                onDoneClick(weakRef, it)
            }
        }
        // The activity is looked up again here, so this step is skipped if it was collected.
        activityRef.get()?.rightAddBtn?.setHidden(false)
    }

    companion object {
        private fun onDoneClick(weakActivity: WeakReference<SettingBaseActivity>, view: View) {
            weakActivity.get()?.finish()
        }
    }
}
