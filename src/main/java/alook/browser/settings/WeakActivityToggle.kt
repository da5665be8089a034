/*
 * Forwards a Boolean switch value to the settings activity's handleToggleResult. The activity is
 * held weakly, so nothing happens once it has been collected.
 */
package alook.browser.settings

import java.lang.ref.WeakReference

class WeakActivityToggle(private val activityRef: WeakReference<BrowserSettingActivity>) : (Any?) -> Unit {
    override fun invoke(newValue: Any?) {
        onValueChanged(newValue as Boolean)
    }

    fun onValueChanged(newValue: Boolean) {
        activityRef.get()?.handleToggleResult(newValue)
    }
}
