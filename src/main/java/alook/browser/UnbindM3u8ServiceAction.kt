package alook.browser

import android.content.ServiceConnection
import kotlin.jvm.internal.Ref

/**
 * Runnable action.
 * Unbinds from the M3U8 service.
 */
internal class UnbindM3u8ServiceAction(
    private val activity: BrowserActivity,
    private val connectionRef: Ref.ObjectRef<ServiceConnection>
) : () -> Unit {
    /**
     * Unbinds from the M3U8 service.
     */
    override fun invoke() {
        // Unbind from the service
        activity.unbindService(connectionRef.element)
    }
}
