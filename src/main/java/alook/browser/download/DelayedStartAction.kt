/*
 * When invoked with a Context, restarts a MultiThreadDownloadTask as a single-thread ranged
 * download 100ms later on the UI thread.
 */
package alook.browser.download


import alook.browser.UiUtils
import android.content.Context

import org.jetbrains.anko.runOnUiThread

internal class DelayedStartAction(private val task: MultiThreadDownloadTask) : (Context) -> Unit {

  override fun invoke(p1: Context) = postStart(p1)
  
  fun postStart(context: Context) {
    context.runOnUiThread {
      UiUtils.runDelayed(100L) {

        task.removeParts(1)
        task.aborted = false
        task.threadCount = 1
        task.rangeSupported = true
        task.pendingCount = 0
        // The task resumes from the bytes already on disk, or from 0 if the file is absent.
        task.model.systemTaskIdValue = task.model.fileLocation.run {
          if (exists()) length() else 0L
        }
        task.downloadPart(0, true)
      }
    }
  }

}
