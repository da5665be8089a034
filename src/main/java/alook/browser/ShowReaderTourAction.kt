/*
 * Dialog callback that opens the reader tour URL in the current activity, if one exists.
 */
package alook.browser

import android.content.DialogInterface

internal val ShowReaderTourAction: (DialogInterface) -> Unit = { _ ->
    AppGlobals.currentActivity?.navigateToUrl(TourState.readerUrl)
}
