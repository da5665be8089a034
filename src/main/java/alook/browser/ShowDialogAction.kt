package alook.browser

import android.content.DialogInterface
import alook.browser.UiUtils.runOnNextLoop

class ShowDialogAction(private val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Runs the restart later on the main thread instead of inside the dialog callback.
        runOnNextLoop(RestartBrowserAction(activity))
    }
}
