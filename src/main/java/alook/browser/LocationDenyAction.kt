/*
 * Dialog callback that passes the origin to the permission callback with both flags false. Nothing
 * is saved and the tab is not touched.
 */
package alook.browser

import android.content.DialogInterface
import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions

internal class LocationDenyAction(
    private val callback: XWalkGeolocationPermissions.Callback,
    private val origin: String,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = denyLocation(dialog)

    private fun denyLocation(dialog: DialogInterface) = callback.invoke(origin, false, false)
}
