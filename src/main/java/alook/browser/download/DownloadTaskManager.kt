/*
 * Tracks live downloads by model id, using MultiThreadDownloadTask for plain files and
 * M3U8DownloadTask for playlists. It receives the tasks' callbacks and forwards each event to a
 * single DownloadManagerListener. Each event also records an in-memory status code with an
 * optional error (1 started, 2 paused, 3 deleted, 0 finished, -1 failed). That code overrides the
 * model's stored status. A one-second timer pushes progress and stops rescheduling itself once
 * both task maps are empty.
 */
package alook.browser.download

import alook.browser.AppGlobals
import alook.browser.model.DownloadModel

import android.os.Handler

import io.realm.kotlin.where

import java.util.HashMap

object DownloadTaskManager : FileDownloadTaskListener, M3U8DownloadTaskListener {

  private var controller: DownloadManagerListener? = null
  private var handler: Handler? = null
  private var timer: Runnable? = null
  private val tasks = HashMap<Long, MultiThreadDownloadTask>()
  val m3u8Tasks = HashMap<Long, M3U8DownloadTask>()
  /**
   * Status code and error text per id, held only in memory; a missing entry means no event
   * happened this session.
   */
  private val statuses = HashMap<Long, Pair<Int, String?>>()

  override fun onDone(model: DownloadModel) {
    updateStatus(model, 0)
    controller?.onComplete(model)
  }

  override fun onFinished(model: DownloadModel) {
    updateStatus(model, 0)
    controller?.onComplete(model)
  }

  override fun onFailed(model: DownloadModel, error: String?) {
    updateStatus(model, -1, error)
    controller?.onError(model, error)
  }

  override fun onSegmentFailed(model: DownloadModel, error: String?) {
    updateStatus(model, -1, error)
    controller?.onError(model, error)
  }

  private fun onDeleted(model: DownloadModel) {
    updateStatus(model, 3)
    controller?.onCancel(model)
  }

  private fun onStopped(model: DownloadModel) {
    updateStatus(model, 2)
    controller?.onPaused(model)
  }

  // A paused M3U8 task stays in its map so that it can be resumed later.
  private fun updateStatus(model: DownloadModel, status: Int, error: String? = null) {
    if (model.isM3u8()) {
      if (status != 2) {
        m3u8Tasks.remove(model.idValue)
      }
    } else {
      // Plain tasks are dropped on every status, including pause, so resuming one always builds a
      // new task.
      tasks.remove(model.idValue)
    }
    statuses[model.idValue] = Pair(status, error)
  }
  
  fun setListener(listener: DownloadManagerListener?) {
    controller = listener
  }

  fun notifyProgress() {
    for (task in tasks.values) {
      controller?.onProgress(task.model, task.takeDownloadedBytes())
    }
    for (task in m3u8Tasks.values) {
      controller?.onProgress(task.model, task.takePendingBytes())
    }
  }

  fun pauseDownload(model: DownloadModel) {
    if (model.isM3u8()) {
      m3u8Tasks[model.idValue]?.pause()
    } else {
      tasks[model.idValue]?.abort()
    }
    onStopped(model)
  }
  
  fun resumeDownload(model: DownloadModel) {
    startDownload(model, true)
  }

  /**
   * For M3U8, a fresh start cancels any live task and builds a new one that fetches the index. A
   * resume calls resume on a paused live task, leaves an unpaused one running, or builds a new
   * task if none exists. Plain files always get a new task that replaces any map entry.
   */
  fun startDownload(model: DownloadModel, isResume: Boolean) {
    if (model.isM3u8()) {
      if (!isResume) m3u8Tasks[model.idValue]?.cancel()
      val task = if (isResume) m3u8Tasks[model.idValue] else null
      if (task != null && task.isPaused) {
        task.resume()
      }
      if (task == null) {
        val newTask = M3U8DownloadTask(model, this)
        m3u8Tasks[model.idValue] = newTask
        newTask.fetchIndex(null)
      }
    } else {
      val task = MultiThreadDownloadTask(model, this, isResume)
      tasks[model.idValue] = task
      task.probeRange()
    }
    startProgressTimer()
    statuses[model.idValue] = Pair(1, null)
    controller?.onStart(model)
  }
  
  fun pauseAll() {
    // Keys are copied because pauseDownload removes plain tasks from the map during the loop.
    for (id in m3u8Tasks.keys.toList()) {
      val task = m3u8Tasks[id] ?: continue
      pauseDownload(task.model)
    }
    for (id in tasks.keys.toList()) {
      val task = tasks[id] ?: continue
      pauseDownload(task.model)
    }
  }
  
  /**
   * Works on detached copies of unfinished models whose stored status is not 0. An M3U8 model
   * resumes when it has a paused live task and includeFailed is false. It also resumes when it has
   * no live task, unless includeFailed is set and it has no status this session. A plain model
   * needs no live task; with includeFailed it also needs a session status and a stored status
   * other than 2.
   */
  fun startPendingDownloads(includeFailed: Boolean) {
    val models = AppGlobals.defaultRealm.where<DownloadModel>()
      .equalTo("done", false)
      .notEqualTo("status", 0)
      .findAll().toList()
    for (model in AppGlobals.defaultRealm.copyFromRealm(models)) {
      if (model.isM3u8()) {
        val task = m3u8Tasks[model.idValue]
        if ((task == null || !task.isPaused || includeFailed) && (task != null || includeFailed && statuses[model.idValue] == null)) {
          continue
        }
      } else if (tasks[model.idValue] != null || includeFailed && statuses[model.idValue] == null || includeFailed && model.statusValue == 2) {
        continue
      }
      resumeDownload(model)
    }
  }

  fun getDownloadedSize(model: DownloadModel): Long {
    if (model.isM3u8()) {
      // For M3U8 the reported size is the task's duration, and 0 without a live task.
      return m3u8Tasks[model.idValue]?.duration ?: 0L
    }
    return tasks[model.idValue]?.model?.systemTaskIdValue ?: model.systemTaskIdValue
  }
  
  fun getTotalSize(model: DownloadModel): Long {
    if (model.isM3u8()) {
      return 0L
    }
    return tasks[model.idValue]?.model?.size ?: model.size
  }

  fun getErrorMessage(model: DownloadModel): String? {
    return statuses[model.idValue]?.second
  }

  /**
   * Plain models are never in m3u8Tasks, so they get 0.
   */
  fun getProgressPercent(model: DownloadModel): Int = getM3u8Progress(model)

  fun getM3u8Progress(model: DownloadModel): Int {
    val task = m3u8Tasks[model.idValue] ?: return 0
    if (task.totalCount == 0) {
      return 0
    }
    // Integer percent; e.g. 3 of 8 segments done gives 300 / 8 = 37.
    return task.doneCount * 100 / task.totalCount
  }
  
  // A stored "downloading" state without a live task is reported as paused.
  fun getStatus(model: DownloadModel): Int {
    // A status recorded this session takes precedence over the stored one.
    return statuses[model.idValue]?.first ?: when (model.statusValue) {
      1 -> 2
      else -> model.statusValue
    }
  }
  
  fun removeDownload(model: DownloadModel) {
    if (model.isM3u8()) {
      m3u8Tasks[model.idValue]?.cancel()
      model.deleteFile()
    } else {
      tasks[model.idValue]?.cancel()
      model.fileLocation.delete()
    }
    onDeleted(model)
  }

  private fun startProgressTimer() {
    if (timer == null) {
      // Handler() binds to the calling thread's Looper, so the first start must come from a thread
      // that has one.
      handler = Handler()
      timer = Runnable { onTimer() }
    } else {
      // Removing the pending tick before reposting keeps a single chain of timer callbacks.
      handler?.removeCallbacks(timer!!)
    }
    handler?.postDelayed(timer!!, 1000)
  }

  private fun onTimer() {
    if (tasks.isEmpty() && m3u8Tasks.isEmpty()) {
      // Returning without reposting ends the chain until the next startDownload.
      return
    }
    notifyProgress()
    handler?.postDelayed(timer!!, 1000)
  }

}
