/*
 * Handles binding to an M3U8 transcoding service. Once the service connects, its binder is wrapped
 * in the AIDL interface, and a background task is started with that interface, the url, the output
 * file, the shared connection ref and the callback. If the connection drops, an unbind action for
 * the shared connection runs through runSafely, and then the callback runs.
 */
package alook.browser

import alook.browser.aidl.IM3U8AidlInterface
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.io.File
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.doAsync

class M3u8ServiceConnection(
    private val callback: () -> Unit,
    private val activity: BrowserActivity,
    private val connectionRef: Ref.ObjectRef<ServiceConnection>,
    private val url: String,
    private val outputFile: File
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        val transcodeM3U8Service = IM3U8AidlInterface.Stub.asInterface(binder)
        doAsync(task = M3u8BackgroundTask(activity, transcodeM3U8Service, url, outputFile, connectionRef, callback))
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        AppGlobals.runSafely(UnbindM3u8Action(activity, connectionRef))
        callback()
    }
}
