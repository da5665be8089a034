package alook.browser.download


import alook.browser.runDelayed
import android.content.Context

import org.jetbrains.anko.runOnUiThread

private class DelayedStartAction(private val task: MultiThreadDownloadTask) {
  
  /**
   * After 100 ms on the UI thread, the task is reset to a single part, and parts from index 1
   * onward are dropped.
   */
  fun postStart(context: Context) {
    context.runOnUiThread {
      runDelayed(100L) {

        task.removePartsFrom(1)
        task.setAborted(false)
        task.setThreadCount(1)
        task.isRangeSupported = true
        task.setPendingCount(0)
        // The restart offset is the existing file length, or 0 if the file is absent.
        task.getModel().systemTaskIdValue = task.getModel().fileLocation.run {
          if (exists()) length() else 0L
        }
        task.downloadPartFor(0, true)
      }
    }
  }

}
