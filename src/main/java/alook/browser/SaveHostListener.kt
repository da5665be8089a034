package alook.browser

import alook.browser.misc.videoDesktopNotRemindHosts
import android.content.DialogInterface

/**
 * Dialog button click listener.
 * Saves a host to the not-remind list.
 */
internal class SaveHostListener(
    private val host: String
) : (DialogInterface) -> Unit {
    /**
     * Handles the confirm button click and saves the current host.
     *
     * @param dialog The dialog interface.
     */
    override fun invoke(dialog: DialogInterface) {
        // Add the host to the stored set of hosts not to be reminded
        videoDesktopNotRemindHosts.toMutableSet().apply {
            // A duplicate host leaves the set unchanged. The set is reassigned after add, so the
            // property's setter sees the change.
            add(host)
            videoDesktopNotRemindHosts = this
        }
    }
}
