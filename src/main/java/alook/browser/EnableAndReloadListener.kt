package alook.browser

import android.content.DialogInterface

/**
 * Dialog button click listener.
 * Handles the enable and reload action.
 */
internal class EnableAndReloadListener(
    private val activity: BrowserActivity
) : (DialogInterface) -> Unit {
    /**
     * Marks the tour as completed and initializes the tab manager.
     *
     * @param dialog The dialog interface.
     */
    override fun invoke(dialog: DialogInterface) {
        // Mark the tour as completed
        TourState.tourCompleted = true
        // Initialize the tab manager
        activity.initTabManager()
    }
}
