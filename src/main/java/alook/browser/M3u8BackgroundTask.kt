package alook.browser

import alook.browser.aidl.IM3U8AidlInterface
import android.content.ServiceConnection
import java.io.File
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext

/**
 * Background M3U8 task.
 * Runs the M3U8 conversion, unbinds the service and then invokes the update block on the UI thread.
 */
internal class M3u8BackgroundTask(
    private val activity: BrowserActivity,
    private val service: IM3U8AidlInterface?,
    private val url: String,
    private val outputFile: File,
    private val connectionRef: Ref.ObjectRef<ServiceConnection>,
    private val updateBlock: () -> Unit
) : (AnkoAsyncContext<M3u8ServiceConnection>) -> Unit {
    /**
     * Executes the background task and schedules the main-thread callback.
     *
     * @param doAsync The async context.
     */
    override fun invoke(doAsync: AnkoAsyncContext<M3u8ServiceConnection>) {
        // Start conversion
        AppGlobals.runSafely(M3u8DownloadAction(service, url, outputFile))
        // Unbind service
        AppGlobals.runSafely(UnbindM3u8ServiceAction(activity, connectionRef))

        // Post update to main thread
        activity.runOnUiThread { updateBlock() }
    }

}
