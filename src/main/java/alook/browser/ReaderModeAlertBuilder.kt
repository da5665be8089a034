/*
 * Configures the reader mode alert with a night or normal reader icon and an OK button that opens
 * the reader tour.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal val ReaderModeAlertBuilder: (AlertBuilder<out DialogInterface>) -> Unit = { p ->
    with(p) {
        iconResource = if (DarkModeManager.isNightMode()) R.drawable.ic_reader_night else R.drawable.ic_reader
        positiveButton(android.R.string.ok, ShowReaderTourAction)
    }
}
