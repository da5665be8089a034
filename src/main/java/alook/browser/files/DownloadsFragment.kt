/*
 * Shows the unfinished downloads stored in Realm as a list and refreshes their progress about once
 * a second while the fragment is resumed. onCreateView loads the models with done == false, newest
 * first, and builds the list plus an empty-state label. onResume starts the repeating tick, sets
 * up the activity's pause-all/resume-all button and registers for bus events; onPause stops both.
 * Each tick re-queries the models and updates only the rows tracked in holders, while a
 * FileIconCache event or a delete forces a full rebind. Progress comes from the system
 * DownloadManager when statusValue is 0 and from DownloadTaskManager otherwise, and speed is
 * worked out from the lastBytes/lastTime samples.
 */
package alook.browser.files

import alook.browser.UiUtils.getAppString
import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.download.DownloadTaskManager
import alook.browser.files.utils.getIconForName
import alook.browser.formatSize
import alook.browser.UiUtils.PadActionButtonWidth
import alook.browser.model.DownloadModel
import alook.browser.UiUtils.runDelayed
import alook.browser.setHidden
import alook.browser.setLongClickTipMenu
import alook.browser.utils.ThemeColors
import alook.browser.widget.ItemSheetDialog
import android.app.DownloadManager
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.squareup.otto.Subscribe
import io.realm.Sort
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import java.io.File
import java.net.URI
import java.util.HashMap

class DownloadsFragment : Fragment() {

    /**
     * Nullable because the service cast may fail; updateProgress then gets no cursor and shows
     * zero bytes for system downloads.
     */
    internal var downloadManager: DownloadManager? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * A list copy of the query results, so its size and order stay fixed until reloadDownloads
     * replaces it; the elements are still Realm objects, which is why callers check isValid before
     * using them.
     */
    private lateinit var downloadings: List<DownloadModel>
    private val handler = Handler()
    private lateinit var updateRunnable: Runnable
    private lateinit var emptyView: TextView
    /**
     * Byte count seen at the previous sample for each download id, the baseline for the speed
     * calculation.
     */
    private val lastBytes = HashMap<Long, Long>()
    /**
     * Time of the last sample that showed progress (or of the first sample) per id; it is not
     * advanced while bytes stall, so the measured gap keeps growing.
     */
    private val lastTime = HashMap<Long, Long>()
    /**
     * Download id to the holder currently showing it, so a tick can update rows in place without
     * rebinding the whole list.
     */
    private val holders = HashMap<Long, SwipeFileHolder>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a container there is no context to build views with, so the base implementation
        // is used instead.
        val ctx = container?.context ?: return super.onCreateView(inflater, container, savedInstanceState)
        downloadManager = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        // Must run before the empty label is built, because that label's visibility is read from
        // downloadings.
        downloadings = AppGlobals.defaultRealm.where(DownloadModel::class.java)
                .equalTo("done", false)
                .sort("createAt", Sort.DESCENDING)
                .findAll()
                .toList()
        // Created once so removeCallbacks in onPause matches the same instance that tick keeps
        // posting.
        updateRunnable = Runnable { tick() }
        return ctx.frameLayout {
            backgroundColor = ThemeColors.surfaceBackground
            recyclerView = recyclerView {
                layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
                adapter = DownloadAdapter()
            }.lparams(matchParent, matchParent)
            emptyView = textView(R.string.long_press_link_or_enter_address_to_download_) {
                setTextColor(ThemeColors.tintColor)
                gravity = Gravity.CENTER
                setPadding(PadActionButtonWidth, 0, PadActionButtonWidth, 0)
                this.setHidden(downloadings.isNotEmpty())
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The first refresh comes one second after resume; from then on tick reposts itself.
        handler.postDelayed(updateRunnable, 1000)
        updatePauseButton()
        // Registration is what makes updateFile receive FileIconCache events; it is undone in
        // onPause.
        AppGlobals.appEventBus.register(this)
    }

    override fun onPause() {
        super.onPause()
        // Stops the self-reposting loop; without this, tick would keep querying Realm and touching
        // views after the fragment is paused.
        handler.removeCallbacks(updateRunnable)
        AppGlobals.appEventBus.unregister(this)
    }

    @Subscribe
    fun updateFile(event: FileIconCache) {
        // A full rebind, so rows pick up changed data such as new icons rather than only the
        // progress figures.
        reloadDownloads(true)
    }

    /**
     * Updates visible rows in place, then schedules the next run, so it repeats about every second
     * plus the work time until removed.
     */
    private fun tick() {
        reloadDownloads(false)
        handler.postDelayed(updateRunnable, 1000)
    }

    /**
     * Only DownloadTaskManager tasks (statusValue != 0) with status 1 count as running; system
     * DownloadManager rows never make the button read "pause all".
     */
    private fun updatePauseButton() {
        val activity = activity as? DownloadPagesActivity ?: return
        var hasRunning = false
        for (item in downloadings) {
            if (item.isValid && item.statusValue != 0
                    && DownloadTaskManager.getStatus(item) == 1) {
                hasRunning = true
                break
            }
        }
        activity.spaceButton.setHidden(true)
        activity.leftEditButton.setHidden(false)
        activity.leftEditButton.textResource = if (hasRunning) R.string.all_pause else R.string.all_resume
        // hasRunning is captured when the button is set up, so a click acts on that snapshot;
        // re-running this method 300 ms later refreshes both the label and the captured value.
        activity.leftEditButton.setOnClickListener {
            if (hasRunning) DownloadTaskManager.pauseAll() else DownloadTaskManager.startPendingDownloads(false)
            runDelayed(300) { updatePauseButton() }
        }
    }

    inner class DownloadAdapter : RecyclerView.Adapter<SwipeFileHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeFileHolder {
            return SwipeFileHolder.create(parent)
        }

        override fun getItemCount(): Int = downloadings.size

        override fun onBindViewHolder(holder: SwipeFileHolder, position: Int) {
            val model = downloadings.get(position)
            // A recycled holder may still be mapped to the id it showed before; removing it first
            // keeps a tick from writing that old download's progress into a row that now shows
            // another one.
            holders.values.remove(holder)
            holders[model.id] = holder
            updateProgress(holder, model)
            holder.rootView.setOnClickListener { resumeOrRestart(model) }
            // The delete button goes through retryDownload, which cancels or removes the task and
            // then deletes the record.
            holder.deleteButton.setOnClickListener { onRetryClicked(model) }
            holder.rootView.setLongClickTipMenu(listOf(R.string.delete), ApplyItemAction(this, model))
            holder.menuButton.setOnClickListener { showActionMenu(model, holder, it) }
        }

        /**
         * The sheet title is the file name and its message is the row's current detail text, so it
         * shows whatever status or byte counts the last update wrote.
         */
        private fun showActionMenu(model: DownloadModel, holder: SwipeFileHolder, anchorView: View) {
            if (!model.isValid) return
            // activity!! throws if the fragment is no longer attached when the menu button is
            // tapped.
            val dlg = ItemSheetDialog.createEmptyDialog(activity!!, anchorView)
            dlg.setTitle(model.fileName)
            dlg.setMessage(holder.detailView.text.toString())
            dlg.addItemRes(R.string.redownload, false, false, RefreshDownloadsAction(this@DownloadsFragment, model))
            dlg.addItemRes(R.string.copy_url, false, false, ShareItemAction(this@DownloadsFragment, model))
            dlg.addItemRes(R.string.delete, true, false, ApplyItemUpdateAction(this, model))
            dlg.addCancelItem()
            dlg.show()
        }

        private fun onRetryClicked(model: DownloadModel) {
            retryDownload(model)
        }

        /**
         * Only DownloadTaskManager tasks react to a tap: status 1 pauses, any other status
         * resumes; taps on system DownloadManager rows do nothing.
         */
        private fun resumeOrRestart(model: DownloadModel) {
            if (!model.isValid) return
            if (model.statusValue != 0) {
                if (DownloadTaskManager.getStatus(model) == 1) {
                    DownloadTaskManager.pauseDownload(model)
                } else {
                    // The record is fetched again by id; if it no longer exists the tap is
                    // ignored.
                    val newModel = DownloadModel.findById(model.id) ?: return
                    // copyFromRealm hands the manager an unmanaged copy, so it is not tied to this
                    // Realm instance or its thread.
                    DownloadTaskManager.resumeDownload(AppGlobals.defaultRealm.copyFromRealm(newModel))
                }
            }
        }

        fun retryDownloadFor(model: DownloadModel) {
            retryDownload(model)
        }

        /**
         * The isValid check skips models already deleted, since deleteFromRealm on a deleted
         * object would throw.
         */
        private fun retryDownload(model: DownloadModel) {
            if (!model.isValid) return
            // System downloads are cancelled through CancelDownloadAction under runSafely; the
            // others are removed from DownloadTaskManager.
            if (model.statusValue == 0) {
                AppGlobals.runSafely(CancelDownloadAction(this@DownloadsFragment, model))
            } else {
                DownloadTaskManager.removeDownload(model)
            }
            // The cancel or remove step gets the model while it is still valid; after
            // deleteFromRealm it is invalid.
            AppGlobals.defaultRealm.executeTransaction {
                model.deleteFromRealm()
            }
            // A forced refresh is needed because the list just got shorter, and in-place updates
            // cannot remove rows.
            reloadDownloads(true)
        }
    }

    /**
     * Called by tick with false and by deletes and icon events with true.
     */
    fun reloadDownloads(forceRefresh: Boolean) {
        downloadings = AppGlobals.defaultRealm.where(DownloadModel::class.java)
                .equalTo("done", false)
                .sort("createAt", Sort.DESCENDING)
                .findAll().toList()
        emptyView.setHidden(downloadings.isNotEmpty())
        // The in-place path updates only ids present in holders; added or vanished items do not
        // change the rows until a forced refresh, even though getItemCount already reads the new
        // list.
        if (forceRefresh) {
            recyclerView.adapter?.notifyDataSetChanged()
        } else {
            for (item in downloadings) {
                holders[item.id]?.let { updateProgress(it, item) }
            }
        }
    }

    /**
     * Collects bytes, total size, error and pause state from whichever engine owns the task, saves
     * any newly learned size, path or name to Realm, then derives speed and percent and writes
     * them into the row.
     */
    private fun updateProgress(holder: SwipeFileHolder, model: DownloadModel) {
        var cachedTotal = model.size
        val now = System.currentTimeMillis()
        // Zero when there is no sample yet, which makes now - previousTime very large, so the
        // speed text is written on the first bind.
        val previousTime = lastTime[model.id] ?: 0L
        var bytesDownloaded: Long
        var hasError = false
        var isPaused = false
        var statusMessage = ""

        // statusValue 0 marks a task owned by the system DownloadManager, looked up by
        // systemTaskIdValue.
        if (model.statusValue == 0) {
            val query = DownloadManager.Query().setFilterById(model.systemTaskIdValue)
            // A failing query is handled like a missing row: zero bytes and no status message.
            val cursor = try {
                downloadManager?.query(query)
            } catch (e: Exception) {
                null
            }
            if (cursor == null || !cursor.moveToFirst()) {
                cursor?.close()
                bytesDownloaded = 0L
            } else {
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                val reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                // Failed turns the detail text red; any non-running status shows a message chosen
                // from the reason, e.g. a paused download with PAUSED_WAITING_FOR_NETWORK shows
                // the waiting-for-network string in place of byte counts.
                if (status == DownloadManager.STATUS_FAILED) hasError = true
                if (status != DownloadManager.STATUS_RUNNING) {
                    statusMessage = getErrorMessage(reason)
                }
                val localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                bytesDownloaded = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                cachedTotal = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // Only when a local URI first appears: the path is stored, and if the file's
                // actual name on disk differs and is not empty, it replaces the displayed name.
                if (model.filePath.isEmpty() && !localUri.isNullOrEmpty()) {
                    AppGlobals.defaultRealm.executeTransaction {
                        model.filePath = localUri
                    }
                    val downloadedFileName = File(URI(localUri)).name
                    if (downloadedFileName != model.fileName && downloadedFileName.length > 0) {
                        AppGlobals.defaultRealm.executeTransaction {
                            model.fileName = downloadedFileName
                        }
                    }
                }
                cursor.close()
            }
        } else {
            val managerStatus = DownloadTaskManager.getStatus(model)
            // For DownloadTaskManager, -1 is treated as failure, with any error text appended to
            // the failed label, and 2 as paused.
            if (managerStatus != -1) {
                isPaused = managerStatus == 2
            } else {
                val errorMsg = DownloadTaskManager.getErrorMessage(model)
                if (errorMsg.isNullOrEmpty()) {
                    statusMessage = getAppString(R.string.download_failed)
                } else {
                    statusMessage = getAppString(R.string.download_failed) + ": " + errorMsg
                }
                hasError = true
            }
            bytesDownloaded = DownloadTaskManager.getDownloadedSize(model)
            cachedTotal = DownloadTaskManager.getTotalSize(model)
        }

        // Totals of 1 or less (the system reports -1 when unknown) are never saved, and an
        // unchanged size skips a write transaction on every tick.
        if (cachedTotal > 1 && cachedTotal != model.size) {
            AppGlobals.defaultRealm.executeTransaction {
                model.size = cachedTotal
            }
        }

        // Bytes per second since the previous sample
        var bytesPerSecond = 0L
        // With no earlier sample the speed stays 0. Otherwise it is the byte difference, divided
        // by elapsed seconds only beyond 1200 ms: 300000 bytes over 3000 ms gives 100000 B/s,
        // while within 1200 ms the raw difference counts as one second's worth, which matches the
        // one-second tick.
        val previousBytes = lastBytes[model.id]
        if (previousBytes != null) {
            bytesPerSecond = bytesDownloaded - previousBytes
            val elapsed = now - previousTime
            if (elapsed > 1200) {
                bytesPerSecond = (bytesPerSecond / (elapsed / 1000.0)).toLong()
            }
        }
        lastBytes[model.id] = bytesDownloaded
        // lastBytes always moves forward, but lastTime only does when progress was seen or on the
        // first sample, so after a stall the next burst is averaged over the whole gap.
        if (bytesPerSecond > 0 || lastTime[model.id] == null) {
            lastTime[model.id] = now
        }

        // m3u8 downloads take their percent from the manager; otherwise it is an integer
        // percentage, multiplied before dividing so 512 of 2048 bytes gives 25, and a total of 0
        // or less gives 0.
        val progress = if (model.isM3u8()) {
            DownloadTaskManager.getProgressPercent(model)
        } else {
            if (cachedTotal > 0) {
                (bytesDownloaded * 100 / cachedTotal).toInt()
            } else {
                0
            }
        }
        holder.progressBar.progress = progress
        holder.titleView.text = model.fileName
        holder.titleView.ellipsize = TextUtils.TruncateAt.MIDDLE

        // Totals of 1 or less, including the unknown -1, are shown as an unknown size.
        val sizeText = if (cachedTotal > 1) {
            cachedTotal.formatSize()
        } else {
            getString(R.string.unknown_size)
        }
        val finalText = if (statusMessage.isNotEmpty()) statusMessage else "${bytesDownloaded.formatSize()}/$sizeText"
        holder.detailView.text = finalText
        holder.detailView.setTextColor(if (hasError) Color.RED else ThemeColors.tintColor)
        // The paused label takes priority; otherwise the speed is rewritten only when positive,
        // when more than 1200 ms have passed since the last progress sample (so a stall eventually
        // shows 0/s), or when a status message is shown, and in other cases the previous text
        // stays.
        if (isPaused) {
            holder.speedView.setText(R.string.paused)
        } else if (bytesPerSecond > 0 || now - previousTime > 1200 || statusMessage.isNotEmpty()) {
            holder.speedView.text = bytesPerSecond.formatSize() + "/s"
        }
        // The icon is an asset picked by the file name's type, so it follows any rename made
        // above.
        Glide.with(holder.imageView).load(Uri.parse("file:///android_asset/file_icons/${model.fileName.getIconForName()}.png")).into(holder.imageView)
    }

    /**
     * Paused reasons map to localized strings, known error reasons to their constant's name, and
     * any other code to ERROR_UNKNOWN.
     */
    private fun getErrorMessage(reason: Int): String {
        when (reason) {
            DownloadManager.PAUSED_QUEUED_FOR_WIFI -> return getString(R.string.paused_queued_for_wifi)
            DownloadManager.PAUSED_WAITING_FOR_NETWORK -> return getString(R.string.paused_waiting_for_network)
            DownloadManager.PAUSED_WAITING_TO_RETRY -> return getString(R.string.paused_waiting_to_retry)
            DownloadManager.PAUSED_UNKNOWN -> return getString(R.string.paused_unknown)
            DownloadManager.ERROR_CANNOT_RESUME -> return "ERROR_CANNOT_RESUME"
            DownloadManager.ERROR_DEVICE_NOT_FOUND -> return "ERROR_DEVICE_NOT_FOUND"
            DownloadManager.ERROR_FILE_ALREADY_EXISTS -> return "ERROR_FILE_ALREADY_EXISTS"
            DownloadManager.ERROR_FILE_ERROR -> return "ERROR_FILE_ERROR"
            DownloadManager.ERROR_HTTP_DATA_ERROR -> return "ERROR_HTTP_DATA_ERROR"
            DownloadManager.ERROR_INSUFFICIENT_SPACE -> return "ERROR_INSUFFICIENT_SPACE"
            DownloadManager.ERROR_TOO_MANY_REDIRECTS -> return "ERROR_TOO_MANY_REDIRECTS"
            DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> return "ERROR_UNHANDLED_HTTP_CODE"
            else -> {
                return "ERROR_UNKNOWN"
            }
        }
    }
}
