/*
 * Unbinds the activity from a service connection kept in a shared reference cell. The cell must be
 * filled before invoke; if it is empty, invoke throws UninitializedPropertyAccessException and
 * nothing is unbound.
 */
package alook.browser

import android.content.ServiceConnection
import kotlin.jvm.internal.Ref

class UnbindM3u8Action(
    private val activity: BrowserActivity,
    private val connectionRef: Ref.ObjectRef<ServiceConnection>
) : () -> Unit {
    override fun invoke() {
        val connection = connectionRef.element
        if (connection == null) {
            throw UninitializedPropertyAccessException("lateinit property m3u8ServiceConnection has not been initialized")
        }
        activity.unbindService(connection)
    }
}
