/*
 * Shows a web page's images in a four-column grid, where a tap opens the full-screen viewer and
 * select mode lets the user pick several images to save into a new pictures subfolder or to share.
 * The image list and title come in through companion fields, which onCreate reads once and then
 * clears. The selection is kept in selectedList as positions in imageList, and taps, long presses,
 * select-all and the drag gesture in SelectableRecyclerView all change it and then call
 * updateSelectionUi, which refreshes the buttons, the title and the whole grid. Saving or sharing
 * submits one Glide download per selected position. DownloadListener counts finished downloads
 * under lock, copies each file, and when the count reaches the selection size it hands the results
 * to dispatchProcessed on the UI thread.
 */
package alook.browser

import alook.browser.widget.alertWithTitle
import alook.browser.files.FileManagerUtils
import alook.browser.utils.ThemeColors
import alook.browser.widget.ToolbarLayout
import indi.liyi.viewer.ImageItem

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.File

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import alook.browser.UiUtils.TwoDP
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.getAppString

/**
 * Shows the images of a web page in a grid. In select mode images are picked by tap or by a
 * sideways drag, then saved to the pictures folder or shared.
 */
class WebPageImageActivity : BaseActivity() {

    /**
     * Page title from the launcher, or the generic images string. It appears in the title bar
     * outside select mode, names the save folder and is passed to copyToImageDir and to the save
     * alert.
     */
    private lateinit var webTitle: String
    /**
     * Set once in onCreate. selectedList, the view holders' webPageIndex and the download idx all
     * refer to positions in this list.
     */
    private lateinit var imageList: List<ImageItem>
    private lateinit var webPageImageRecyclerView: RecyclerView
    private lateinit var webPageImageRecyclerViewAdapter: ImageAdapter
    private lateinit var toolBar: FrameLayout
    private lateinit var selectCancelBtn: TextView
    private lateinit var saveImageBtn: TextView
    private lateinit var shareImageBtn: ImageButton
    private lateinit var selectAllDeselectAllBtn: TextView
    private lateinit var titleTextView: TextView

    /**
     * Selected positions in imageList, in the order they were picked. Every path that adds checks
     * indexOf or contains first, or clears the list first, so a position is never stored twice.
     * The list is sorted only just before a batch download.
     */
    private val selectedList = ArrayList<Int>()
    /**
     * Position where the current drag began, set by toggleSelection. It stays NO_POSITION (-1)
     * until a move lands on an image.
     */
    private var dragStartIndex = -1
    /**
     * Position that the drag reached on its previous move, so the range it covered can be undone
     * when the finger moves to another image.
     */
    private var dragLastIndex = -1
    /**
     * True when the drag's first image became selected, so the drag selects its whole range. False
     * when that image was deselected, so the drag deselects.
     */
    private var dragSelectValue = false
    /**
     * Downloads finished in the current batch, whether they succeeded or failed after their retry.
     * It is reset when a batch starts and incremented under lock by DownloadListener.
     */
    private var completedCount = 0
    private var selectMode = false
    /**
     * Monitor held by DownloadListener callbacks, which may run off the UI thread, around the
     * shared counter, successList and the end-of-batch check.
     */
    private val lock = Any()

    /**
     * Handles granted storage access for a request code, and is also called directly when sharing.
     * The gallery code saves the viewer's current image. Any other code downloads the selection as
     * a batch, into a unique pictures subfolder for the save code or into the share cache dir
     * otherwise.
     */
    override fun onStoragePermissionGranted(resId: Int) {
        if (resId == R.id.gallery_view_save_current_request_code) {
            imageViewer?.openCurrent()
            return
        }
        // With an empty selection no listener would ever fire, and batch completion is only
        // detected inside a listener, so the method returns before showing the HUD.
        if (selectedList.isEmpty()) return
        val successList = arrayListOf<Pair<File, String>>()
        completedCount = 0
        val hud = showStyledHud(KProgressHUD.Style.BAR_DETERMINATE)
        val localDir = getShareImageCacheDir()
        val savedFiles: File
        if (resId == R.id.web_page_save_images_request_code) {
            // The folder name is the page title, or the page-images string when the title is
            // empty. It is passed through truncateUrl(45) and sanitizeFileName, and uniqueFile
            // then resolves it inside the pictures dir.
            val title = if (webTitle.isEmpty()) getAppString(R.string.page_images) else webTitle
            savedFiles = FileManagerUtils.getPicturesDir().uniqueFile(title.truncateUrl(45).sanitizeFileName())
        } else {
            savedFiles = localDir
        }
        // Clears the Glide loads of grid cells whose image tag is not "done" before the batch
        // downloads start.
        recycleVisibleImages()
        val targets = arrayListOf<FutureTarget<File>>()
        // Cancelling the HUD cancels every target submitted so far and reports whatever succeeded
        // up to then. The targets are copied under their lock because retries may still be adding
        // to the list.
        hud.setCancellable {
            synchronized(targets) { targets.toList() }.forEach { target -> target.cancel(true) }
            notifyProcessed(resId, successList)
        }
        // Sorting makes count, which becomes each download's idx, follow grid order. A selection
        // picked as [7, 2] becomes [2, 7], so image 2 gets idx 0 and image 7 gets idx 1.
        selectedList.sort()
        // getOrNull skips a count that has no matching entry instead of throwing.
        repeat(selectedList.size) { count ->
            selectedList.getOrNull(count)?.let { index ->
                downloadImage(count, imageList[index], savedFiles, hud, resId, successList, targets, false)
            }
        }
    }

    /**
     * After the full-screen viewer closes, refreshes the title and buttons and rebinds the grid,
     * so cells cleared by recycleVisibleImages can load again.
     */
    override fun clearImageViewer() {
        super.clearImageViewer()
        updateSelectionUi()
    }

    /**
     * Back leaves select mode first. Only outside select mode does it fall through to the base
     * behaviour.
     */
    override fun callSuperOnBackPressed() {
        if (selectMode) {
            exitSelectMode()
        } else {
            super.callSuperOnBackPressed()
        }
    }

    /**
     * Download listeners call this from their own threads, so the result handling is posted to the
     * UI thread.
     */
    private fun notifyProcessed(op: Int, files: List<Pair<File, String>>) {
        runOnUiThread { dispatchProcessed(op, files) }
    }

    /**
     * Closes the HUD and refreshes the grid, then shows the save summary for the save code or
     * opens the share sheet for the share code. Any other code stops after the refresh.
     */
    private fun dispatchProcessed(op: Int, files: List<Pair<File, String>>) {
        dismissHud()
        updateSelectionUi()
        when (op) {
            R.id.web_page_save_images_request_code -> showSaveResult(files)
            R.id.web_page_share_images_request_code -> shareImages(files)
        }
    }

    /**
     * For one saved file the alert's view and zip actions point at that file. For several they
     * point at its parent folder, which holds the batch. An empty list means that no copy
     * succeeded before the batch ended or was cancelled.
     */
    private fun showSaveResult(results: List<Pair<File, String>>) {
        val successCount = results.size
        if (successCount > 0) {
            var location: File = results[0].first
            if (successCount != 1) location = location.parentFile
            val message = String.format(getString(R.string._d_image_saved), successCount)
            alertWithTitle(message, webTitle) {
                positiveButton(android.R.string.ok) { }
                negativeButton(R.string.view, SaveImageToFileClick(this@WebPageImageActivity, location))
                neutralPressed(R.string.zip, ShareImageFileClick(this@WebPageImageActivity, location))
            }
        } else {
            showFailHudRes(R.string.save_failed)
        }
    }

    /**
     * Glide listener for one image of a batch. A first failure starts a second attempt through
     * downloadImage with isRetry true. A second failure, or a success, advances the shared counter
     * and the HUD, and whichever call brings the counter up to the selection size finishes the
     * batch.
     */
    private class DownloadListener(
        private val isRetry: Boolean,
        private val activity: WebPageImageActivity,
        private val idx: Int,
        private val item: ImageItem,
        private val dirFile: File,
        private val progressHUD: KProgressHUD,
        private val op: Int,
        private val successList: ArrayList<Pair<File, String>>,
        private val targets: ArrayList<FutureTarget<File>>,
        private val totalCount: Int
    ) : RequestListener<File> {

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>, isFirstResource: Boolean): Boolean {
            // A failed download is tried once more before it counts as done
            if (!isRetry) {
                // The retry gets a fresh listener with isRetry true. This attempt returns without
                // counting, so each image adds exactly one to completedCount.
                activity.downloadImage(idx, item, dirFile, progressHUD, op, successList, targets, true)
                return false
            }
            synchronized(activity.lock) {
                activity.completedCount++
                activity.runOnUiThread {
                    progressHUD.setLabel("${activity.completedCount} / $totalCount")
                    // Example: 3 of 8 finished gives the label "3 / 8" and a progress of 3/8*100 =
                    // 37.5, which is truncated to 37.
                    progressHUD.setProgress((activity.completedCount.toFloat() / totalCount * 100f).toInt())
                }
                // A download that failed twice still counts toward completion, so the batch can
                // end with fewer results than selected images.
                if (activity.completedCount >= activity.selectedList.size) {
                    activity.notifyProcessed(op, successList)
                }
            }
            return false
        }

        override fun onResourceReady(resource: File, model: Any, target: Target<File>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            synchronized(activity.lock) {
                activity.completedCount++
                activity.runOnUiThread {
                    progressHUD.setLabel("${activity.completedCount} / $totalCount")
                    progressHUD.setProgress((activity.completedCount.toFloat() / totalCount * 100f).toInt())
                }
                // Copies Glide's downloaded file into the batch folder, passing the page title and
                // idx + 1 as a 1-based number. A null result is left out of successList and only
                // lowers the reported success count.
                val result = resource.let { it.copyToImageDir(dirFile, false, item.imageSrc, activity.webTitle, idx + 1) }
                if (result != null) successList.add(result)
                if (activity.completedCount >= activity.selectedList.size) {
                    // Once the whole batch is done, asks the media scanner to index every file in
                    // successList so that gallery apps pick them up.
                    successList.forEach { activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(it.first))) }
                    activity.notifyProcessed(op, successList)
                }
            }
            return true
        }
    }

    /**
     * Submits one background download of the item's source at immediate priority and records its
     * FutureTarget so the HUD's cancel can reach it. totalCount is the selection size at the
     * moment of submission and is used only for the progress label.
     */
    private fun downloadImage(
        idx: Int, item: ImageItem, dirFile: File, progressHUD: KProgressHUD,
        op: Int, successList: ArrayList<Pair<File, String>>,
        targets: ArrayList<FutureTarget<File>>, isRetry: Boolean
    ) {
        val totalCount = selectedList.size
        val target = Glide.with(this@WebPageImageActivity).download(item.toSource())
            .priority(Priority.IMMEDIATE)
            .listener(DownloadListener(isRetry, this, idx, item, dirFile, progressHUD, op, successList, targets, totalCount))
            .submit()
        // Locked on the list itself, because retries add targets from listener threads while the
        // cancel handler copies the list.
        synchronized(targets) { targets.add(target) }
    }

    private fun shareImages(files: List<Pair<File, String>>) {
        if (files.isEmpty()) {
            showFailHudRes(R.string.get_image_failed)
            return
        }
        if (files.size == 1) {
            shareFileWithMime(files[0].first, files[0].second)
            return
        }
        val uriList = ArrayList<Uri>(files.size)
        for (pair in files) {
            uriList.add(FileProvider.getUriForFile(this, "alook.browser.fileprovider", pair.first))
        }
        val intent = Intent()
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
        intent.type = "image/*"
        startActivity(Intent.createChooser(intent, getString(R.string.share_image)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Takes the list and title that the launcher left in the companion fields, then clears
        // them. A later launch that does not set them gets an empty list and the generic title
        // instead of leftovers.
        imageList = pendingImages ?: arrayListOf()
        webTitle = pendingTitle ?: getString(R.string.images)
        pendingImages = null
        pendingTitle = null
        buildUi()
    }

    /**
     * Builds a top bar (back, title, Select/Cancel), the image grid that fills the remaining
     * height by weight, and a bottom bar (share, save, select all) that starts GONE and is shown
     * only in select mode.
     */
    private fun buildUi() {
        val root = frameLayout {
            verticalLayout {
                ankoView({ ToolbarLayout(it, false, false) }, theme = 0) {
                    ankoView({ ImageButton(it, null) }, theme = 0) {
                        setImageResource(R.drawable.ic_action_back)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        imageTintList = ThemeColors.createButtonColors(ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled)
                        setBorderlessBackground()
                        setOnClickListener { onBackClick() }
                    }.lparams(bottomBarHeight, matchParent) {
                        marginStart = commonMargin
                    }
                    titleTextView = ankoView({ TextView(it, null) }, theme = 0) {
                        text = webTitle
                        textColor = ThemeColors.textOnDark
                        textSize = 18f
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.CENTER
                        setStrokeLight()
                    }.lparams(matchParent, wrapContent) {
                        gravity = Gravity.CENTER
                        // The 80dp side margins keep the centred title clear of the back button at
                        // the start and the Select/Cancel button at the end.
                        setMargins(dip(80), 0, dip(80), 0)
                    }
                    selectCancelBtn = ankoView({ TextView(it, null) }, theme = 0) {
                        text = AppGlobals.appContext.getString(R.string.select)
                        gravity = Gravity.CENTER
                        setTextSizeSp(17.5f)
                        singleLine = true
                        setFillStyle()
                        setTextColor(ThemeColors.createButtonColors(ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled))
                        setPadding(dip(12), 0, dip(12), 0)
                        setBorderlessBackground()
                        setOnClickListener { onSelectCancelClick() }
                    }.lparams(wrapContent, matchParent) {
                        gravity = Gravity.END
                        marginEnd = commonMargin
                    }
                }.lparams(matchParent, bottomBarHeight)

                webPageImageRecyclerView = ankoView({ SelectableRecyclerView(it) }, theme = 0) {
                    backgroundColor = ThemeColors.backgroundSecondary
                    layoutManager = GridLayoutManager(this@WebPageImageActivity, 4, RecyclerView.VERTICAL, false)
                    webPageImageRecyclerViewAdapter = ImageAdapter()
                    // Stable ids come from getItemId, so a holder can tell whether it is still
                    // showing the same item.
                    webPageImageRecyclerViewAdapter.setHasStableIds(true)
                    adapter = webPageImageRecyclerViewAdapter
                }.lparams(matchParent) {
                    weight = 1f
                }

                toolBar = ankoView({ ToolbarLayout(it, true, false) }, theme = 0) {
                    visibility = View.GONE
                    shareImageBtn = ankoView({ ImageButton(it, null) }, theme = 0) {
                        setImageResource(R.drawable.ic_action_share)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        imageTintList = ThemeColors.createButtonColors(ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled)
                        setBorderlessBackground()
                        setOnClickListener { onShareClick() }
                    }.lparams(bottomBarHeight, matchParent) {
                        marginStart = commonMargin
                    }
                    saveImageBtn = ankoView({ TextView(it, null) }, theme = 0) {
                        text = AppGlobals.appContext.getString(R.string.save_to_pictures)
                        gravity = Gravity.CENTER
                        setTextSizeSp(17.5f)
                        singleLine = true
                        setFillStyle()
                        setTextColor(ThemeColors.createButtonColors(ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled))
                        setPadding(dip(12), 0, dip(12), 0)
                        setBorderlessBackground()
                        setOnClickListener { onSaveImagesClick() }
                    }.lparams(wrapContent, matchParent) {
                        // The start margin equals the share button's width plus that button's
                        // start margin, which places the save button just after it.
                        marginStart = bottomBarHeight + commonMargin
                    }
                    selectAllDeselectAllBtn = ankoView({ TextView(it, null) }, theme = 0) {
                        text = AppGlobals.appContext.getString(R.string.select_all)
                        gravity = Gravity.CENTER
                        setTextSizeSp(17.5f)
                        singleLine = true
                        setFillStyle()
                        setTextColor(ThemeColors.createButtonColors(ThemeColors.iconTint, ThemeColors.highlightColor, ThemeColors.iconDisabled))
                        setPadding(dip(12), 0, dip(12), 0)
                        setBorderlessBackground()
                        setOnClickListener { onSelectAllClick() }
                    }.lparams(wrapContent, matchParent) {
                        gravity = Gravity.END
                        marginEnd = commonMargin
                    }
                }.lparams(matchParent, bottomBarHeight)
            }
        }
        setContentView(root)
        rootView = root
    }

    /** Grid that, in select mode, selects or deselects the range of images passed by a sideways drag. */
    private inner class SelectableRecyclerView(ctx: Context) : RecyclerView(ctx) {
        /**
         * Set once the gesture has been judged horizontal. From then on every move is handled as
         * drag selection, and the grid does not scroll.
         */
        private var dragging = false
        /**
         * Set on each down and cleared by the first move with any displacement, so the direction
         * is judged only once per gesture.
         */
        private var directionPending = false
        private var deltaX = 0f
        /**
         * Raw screen coordinates of the down event. The delta checks treat 0 as unset.
         */
        private var startX = 0f
        private var deltaY = 0f
        private var startY = 0f
        /**
         * Image under the finger at the down event. It serves as the first drag target, so the
         * range starts where the touch began rather than where the finger has moved to.
         */
        private var dragIndex = RecyclerView.NO_POSITION

        /**
         * Resets tracking on every down in select mode. Once dragging is set, returning true takes
         * the rest of the gesture away from the children, so cell click listeners do not fire.
         */
        override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
            if (selectMode) {
                val action = e.action and MotionEvent.ACTION_MASK
                if (action == MotionEvent.ACTION_DOWN) {
                    startDrag(e)
                }
                if (dragging) return true
            }
            return super.onInterceptTouchEvent(e)
        }

        /**
         * In select mode, the first move measures the direction, and a clearly horizontal one
         * starts a drag on the image under the down point. While dragging, each move to a new
         * image first restores the range from the start to the previous image and then applies
         * dragSelectValue from the start to the new image. Everything else goes to the normal
         * scroll handling.
         */
        override fun onTouchEvent(e: MotionEvent): Boolean {
            if (selectMode) {
                val action = e.action and MotionEvent.ACTION_MASK
                if (action == MotionEvent.ACTION_DOWN) {
                    startDrag(e)
                }
                when (action) {
                    MotionEvent.ACTION_MOVE -> {
                        if (dragging) {
                            var targetIndex = dragIndex
                            if (targetIndex == RecyclerView.NO_POSITION) {
                                targetIndex = findImageIndexAt(e.rawX.toInt(), e.rawY.toInt())
                            }
                            dragIndex = RecyclerView.NO_POSITION
                            // If the first toggle found no image, dragStartIndex is still
                            // NO_POSITION. Toggling again with the current target lets the drag
                            // begin once the finger reaches an image.
                            if (dragStartIndex == RecyclerView.NO_POSITION) {
                                toggleSelection(targetIndex)
                                dragLastIndex = targetIndex
                                return true
                            }
                            if (dragStartIndex != RecyclerView.NO_POSITION && targetIndex != RecyclerView.NO_POSITION && dragLastIndex != targetIndex) {
                                // Example: a drag starts on 5 and selects it, and a move to 8
                                // marks 5..8. A move back to 6 first removes 5..8, then marks 5..6
                                // again, which leaves 7 and 8 unselected.
                                val from = dragLastIndex
                                val to = targetIndex
                                // Undo the range covered by the previous move
                                if (from != RecyclerView.NO_POSITION) {
                                    for (i in min(dragStartIndex, from)..max(dragStartIndex, from)) {
                                        val existingIndex = selectedList.indexOf(i)
                                        if (existingIndex != RecyclerView.NO_POSITION) {
                                            if (dragSelectValue) {
                                                selectedList.removeAt(existingIndex)
                                            }
                                        } else {
                                            if (!dragSelectValue) {
                                                selectedList.add(i)
                                            }
                                        }
                                    }
                                }
                                dragLastIndex = targetIndex
                                // The new range always contains dragStartIndex, so the start image
                                // keeps the value that the first toggle gave it.
                                for (i in min(dragStartIndex, to)..max(dragStartIndex, to)) {
                                    val existingIndex = selectedList.indexOf(i)
                                    if (existingIndex != RecyclerView.NO_POSITION) {
                                        if (!dragSelectValue) {
                                            selectedList.removeAt(existingIndex)
                                        }
                                    } else {
                                        if (dragSelectValue) {
                                            selectedList.add(i)
                                        }
                                    }
                                }
                                updateSelectionUi()
                            }
                            return true
                        }
                        // Vertical distance is measured as start minus current. Only its size
                        // matters for the direction test.
                        if (startX != 0f) deltaX = e.rawX - startX
                        if (startY != 0f) deltaY = startY - e.rawY
                        // The first move decides whether this gesture drags a selection or scrolls
                        if (directionPending && startX != 0f && (deltaY != 0f || deltaX != 0f)) {
                            directionPending = false
                            val xDist = abs(deltaX)
                            // The gesture counts as horizontal only if the horizontal distance
                            // exceeds 1.1 times the vertical one. 30px across and 20px down gives
                            // 30 > 22, so it is a drag. 20 across and 20 down gives 20 > 22, which
                            // is false, so the gesture is left to scrolling.
                            if (xDist > 0 && xDist > abs(deltaY * 1.1)) {
                                dragging = true
                                var targetIndex = dragIndex
                                if (targetIndex == RecyclerView.NO_POSITION) {
                                    targetIndex = findImageIndexAt(e.rawX.toInt(), e.rawY.toInt())
                                }
                                dragIndex = RecyclerView.NO_POSITION
                                // The image under the down point is toggled first, and its new
                                // state becomes the value that the rest of the drag applies.
                                toggleSelection(targetIndex)
                                dragLastIndex = targetIndex
                                return true
                            }
                        }
                    }
                }
            }
            return super.onTouchEvent(e)
        }

        /**
         * Walks the visible children and moves each drawing rect into screen coordinates with
         * getLocationOnScreen. It returns the holder's webPageIndex for the first child containing
         * the raw point, and -1 when no child contains it or the holder is of another type.
         */
        private fun findImageIndexAt(x: Int, y: Int): Int {
            var foundIndex = -1
            var count = 0
            while (count < webPageImageRecyclerView.childCount) {
                val child = webPageImageRecyclerView.getChildAt(count)
                val rect = Rect()
                val location = IntArray(2)
                child.getDrawingRect(rect)
                child.getLocationOnScreen(location)
                rect.offset(location[0], location[1])
                if (rect.contains(x, y)) {
                    val vh = webPageImageRecyclerView.getChildViewHolder(child)
                    foundIndex = if (vh is WebPageViewHolder) vh.webPageIndex else RecyclerView.NO_POSITION
                    break
                }
                count++
            }
            return foundIndex
        }

        /**
         * Resets the per-gesture state on every down, including the activity's dragStartIndex and
         * dragLastIndex, so a new drag never extends the previous one.
         */
        private fun startDrag(e: MotionEvent) {
            deltaX = 0f
            deltaY = 0f
            dragging = false
            directionPending = true
            dragStartIndex = RecyclerView.NO_POSITION
            dragLastIndex = RecyclerView.NO_POSITION
            startX = e.rawX
            startY = e.rawY
            dragIndex = findImageIndexAt(startX.toInt(), startY.toInt())
        }
    }

    /**
     * Binds imageList into square cells, each with a selection overlay and a check mark. Click and
     * long-click listeners lead back to the activity's handlers.
     */
    inner class ImageAdapter : RecyclerView.Adapter<WebPageViewHolder>() {

        override fun onBindViewHolder(holder: WebPageViewHolder, position: Int) {
            val itemId = getItemId(position)
            holder.webPageIndex = position
            // Reloads only when the holder shows a different item id or its image view's tag is
            // "clear" or "fail". Otherwise the loaded image is kept, so the notifyDataSetChanged
            // calls from selection changes do not refetch every cell.
            if (holder.webPageId != itemId || holder.webPageImage.tag == "clear" || holder.webPageImage.tag == "fail") {
                val progressDrawable = CircularProgressDrawable(this@WebPageImageActivity).apply {
                    strokeWidth = TwoDP.toFloat()
                    centerRadius = commonMargin.toFloat()
                    setColorFilter(0xFF7D7D7D.toInt(), PorterDuff.Mode.SRC_IN)
                    start()
                }
                holder.webPageImage.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(this@WebPageImageActivity)
                    .load(imageList[position].toSource())
                    .placeholder(progressDrawable)
                    .error(R.drawable.file_image_failure_small)
                    .optionalCenterCrop()
                    .into(ImageTargetWithTags(holder.webPageImage))
                holder.webPageId = itemId
            }
            // Overlay and check mark are always shown or hidden together, following membership in
            // selectedList.
            val isSelected = selectedList.contains(position)
            holder.selectCover.setVisibleOrInvisible(isSelected)
            holder.selectedImageView.setVisibleOrInvisible(isSelected)
            // Listeners are set again on every bind, so the long press that enters select mode
            // exists only outside select mode.
            holder.itemView.setOnClickListener { onItemClick(holder) }
            if (selectMode) {
                holder.itemView.setOnLongClickListener(null)
            } else {
                holder.itemView.setOnLongClickListener { onItemLongClick(holder) }
            }
        }

        private fun onItemClick(holder: WebPageViewHolder) {
            // adapterPosition is read at click time, so it reflects where the holder currently
            // sits.
            onImageClick(holder.adapterPosition, holder)
        }

        private fun onItemLongClick(holder: WebPageViewHolder): Boolean {
            return onImageLongClick(holder.adapterPosition, holder)
        }

        override fun getItemCount(): Int = imageList.size

        /**
         * Ids are the item's hashCode widened to Long. onBindViewHolder compares them with
         * webPageId to decide whether to reload.
         */
        override fun getItemId(position: Int): Long = imageList[position].hashCode().toLong()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageViewHolder {
            lateinit var webPageImage: ImageView
            lateinit var selectCover: TextView
            lateinit var selectedImageView: ImageView
            val itemUi = AnkoContext.create(parent.context, parent)
            // The cell stacks the image, a cover over it, and a 25dp check mark at the bottom end,
            // in that order.
            val layout = itemUi.ankoView({ SquareFrameLayout(it) }, theme = 0) {
                lparams(matchParent, wrapContent)

                webPageImage = imageView {
                }.lparams(matchParent, matchParent) {
                    setMargins(2, 2, 2, 2)
                }

                selectCover = textView {
                    backgroundColor = 0x61FFFFFF
                }.lparams(matchParent, matchParent)

                selectedImageView = imageView {
                    imageResource = R.drawable.check_mark
                }.lparams(dip(25), dip(25)) {
                    gravity = Gravity.BOTTOM or Gravity.END
                    marginEnd = dip(5); bottomMargin = dip(5)
                }
            }
            // The holder starts with id 0 and index 0, which onBindViewHolder replaces.
            return WebPageViewHolder(layout, 0L, 0, webPageImage, selectCover, selectedImageView)
        }
    }

    private fun onSaveImagesClick() {
        // Passes the save code through checkStoragePermission, and onStoragePermissionGranted
        // turns that code into a download to the pictures folder.
        checkStoragePermission(R.id.web_page_save_images_request_code)
    }

    private fun onShareClick() {
        // Sharing calls the batch start directly with the share code, which writes into the share
        // cache dir.
        onStoragePermissionGranted(R.id.web_page_share_images_request_code)
    }

    private fun onSelectAllClick() {
        selectAllOrNone()
    }

    private fun onBackClick() {
        finish()
    }

    private fun onSelectCancelClick() {
        if (selectMode) {
            exitSelectMode()
        } else {
            enterSelectMode()
        }
    }

    /**
     * An empty or partial selection becomes every position in order, and a full selection becomes
     * empty. With 5 images, [1, 3] becomes [0, 1, 2, 3, 4], and that full list becomes [].
     */
    private fun selectAllOrNone() {
        if (selectedList.isEmpty()) {
            for (i in imageList.indices) {
                selectedList.add(i)
            }
        } else if (selectedList.size != imageList.size) {
            selectedList.clear()
            for (i in imageList.indices) {
                selectedList.add(i)
            }
        } else if (selectedList.size == imageList.size) {
            selectedList.clear()
        }
        updateSelectionUi()
    }

    /**
     * In select mode, toggles the position, updates this cell's overlay at once and then refreshes
     * the whole grid. Outside select mode, clears unfinished grid loads and opens the full-screen
     * viewer at this position over the whole list.
     */
    fun onImageClick(position: Int, holder: WebPageViewHolder) {
        if (selectMode) {
            val existingIndex = selectedList.indexOf(position)
            if (existingIndex != RecyclerView.NO_POSITION) {
                selectedList.remove(position)
                holder.selectCover.visibility = View.GONE
                holder.selectedImageView.visibility = View.GONE
            } else {
                selectedList.add(position)
                holder.selectCover.visibility = View.VISIBLE
                holder.selectedImageView.visibility = View.VISIBLE
            }
            updateSelectionUi()
        } else {
            recycleVisibleImages()
            showImageViewer(position, imageList, false, null)
        }
    }

    /**
     * A long press outside select mode enters it and selects the pressed image. Returning true
     * consumes the press in either mode.
     */
    fun onImageLongClick(position: Int, holder: WebPageViewHolder): Boolean {
        if (!selectMode) {
            enterSelectMode()
            onImageClick(position, holder)
        }
        return true
    }

    /**
     * Only cells whose image view's tag is not "done" are cleared, so finished thumbnails stay on
     * screen.
     */
    private fun recycleVisibleImages() {
        val lCount = webPageImageRecyclerView.childCount
        if (lCount <= 0) return
        repeat(lCount) {
            val child = webPageImageRecyclerView.getChildAt(it)
            val holder = webPageImageRecyclerView.getChildViewHolder(child)
            if (holder is WebPageViewHolder) {
                val imageView = holder.webPageImage
                if (imageView.tag != "done") {
                    Glide.with(this).clear(imageView)
                    imageView.setImageDrawable(null)
                }
            }
        }
    }

    private fun enterSelectMode() {
        selectMode = true
        selectCancelBtn.setText(R.string.cancel)
        toolBar.visibility = View.VISIBLE
        updateSelectionUi()
    }

    /**
     * Leaving select mode drops the whole selection.
     */
    private fun exitSelectMode() {
        selectMode = false
        selectedList.clear()
        selectCancelBtn.setText(R.string.select)
        toolBar.visibility = View.GONE
        updateSelectionUi()
    }

    /**
     * Starts a drag range at index by toggling that image and recording in dragSelectValue whether
     * the drag will select or deselect. With NO_POSITION, only dragStartIndex changes.
     */
    private fun toggleSelection(index: Int) {
        dragStartIndex = index
        if (index != RecyclerView.NO_POSITION) {
            val existingIndex = selectedList.indexOf(index)
            if (existingIndex != RecyclerView.NO_POSITION) {
                selectedList.removeAt(existingIndex)
                dragSelectValue = false
            } else {
                selectedList.add(index)
                dragSelectValue = true
            }
            updateSelectionUi()
        }
    }

    /**
     * Share and save are enabled only when something is selected. The all/none button reads
     * "deselect all" only when every image is selected, for example 3 of 3. The title uses the
     * plural wording above one. Every call rebinds the whole grid.
     */
    private fun updateSelectionUi() {
        if (selectMode) {
            if (selectedList.isEmpty()) {
                shareImageBtn.isEnabled = false
                saveImageBtn.isEnabled = false
            } else {
                shareImageBtn.isEnabled = true
                saveImageBtn.isEnabled = true
            }
            val size = selectedList.size
            selectAllDeselectAllBtn.setText(if (size == imageList.size) R.string.deselect_all else R.string.select_all)
            val message = if (selectedList.size > 1) R.string._d_images_selected else R.string._d_image_selected
            val format = String.format(getString(message), selectedList.size)
            titleTextView.text = format
        } else {
            titleTextView.text = webTitle
        }
        webPageImageRecyclerViewAdapter.notifyDataSetChanged()
    }

    /**
     * Hand-off slots for the next launch: the caller sets them and starts the activity, and
     * onCreate consumes and clears them.
     */
    companion object {
        private var pendingImages: List<ImageItem>? = null
        private var pendingTitle: String? = null

        /** Sets the image list before launching this activity. */
        fun setPendingImages(list: List<ImageItem>?) { pendingImages = list }

        /** Sets the web page title before launching this activity. */
        fun setPendingTitle(title: String?) { pendingTitle = title }
    }
}
