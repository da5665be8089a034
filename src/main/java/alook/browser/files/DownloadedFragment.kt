/*
 * Shows finished downloads from the Realm database, newest first, in a RecyclerView with an
 * empty-state label, and lets the user open, inspect or delete them. loadDownloads copies the
 * query result into the downloadeds list, and the inner adapter binds rows from that list. Taps
 * either toggle an index in selectedPositions while in edit mode or go to openFile, which branches
 * on the file-type code. updateToolbar drives the host DownloadPagesActivity's buttons and is
 * called after every change to isEditMode or selectedPositions. onResume leaves edit mode, reloads
 * and registers for FileEvent on the app event bus; onPause unregisters, so reloads from events
 * happen only while resumed.
 */
package alook.browser.files

import alook.browser.UiUtils.getAppString
import alook.browser.AppGlobals
import alook.browser.BaseActivity
import alook.browser.DarkModeManager
import alook.browser.R
import alook.browser.formatSize
import alook.browser.getLowerExtension
import alook.browser.setHidden
import alook.browser.longClickWithTipMenu
import alook.browser.showFailHudRes
import alook.browser.urlDecode
import alook.browser.ebook.epub.isEbookFile
import alook.browser.ebook.TxtEpubReaderActivity
import alook.browser.files.activity.FileActivity
import alook.browser.files.activity.FileViewAndEditActivity
import alook.browser.files.utils.getFileType
import alook.browser.files.utils.getFileTypeByName
import alook.browser.files.utils.getIconForName
import alook.browser.files.utils.isAudioOrVideoName
import alook.browser.files.utils.isHtml
import alook.browser.files.utils.isImageName
import alook.browser.files.utils.isTextFile
import alook.browser.model.DownloadModel
import alook.browser.settings.ExtensionEditor
import alook.browser.tab.TabInfo
import alook.browser.utils.ThemeColors
import alook.browser.widget.ItemSheetDialog
import alook.browser.widget.SwipeItemViewHolder
import alook.browser.widget.alert
import alook.browser.widget.alertWithTitle
import alook.browser.UiUtils
import com.bumptech.glide.Glide
import com.squareup.otto.Subscribe
import indi.liyi.viewer.ImageItem
import io.realm.Sort
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

class DownloadedFragment : Fragment() {
    companion object {
        var viewerFiles: ArrayList<DownloadModel>? = null
        /**
         * Shared through the companion object, so every instance compares rows against the same
         * id; the matching row gets a highlighted prefix, and opening it as audio or video shows a
         * hint instead of playing.
         */
        var transcodingId: Long? = null
    }

    private lateinit var recyclerView: RecyclerView
    /**
     * Plain list copied from the query, so positions stay fixed until the next load;
     * selectedPositions holds indices into this list and is cleared whenever it is replaced.
     */
    private lateinit var downloadeds: List<DownloadModel>
    private lateinit var emptyView: TextView

    /**
     * Starts true, but onResume sets it to false before the user can interact, so the list first
     * appears in browsing mode.
     */
    var isEditMode = true
        private set

    inner class DownloadAdapter : RecyclerView.Adapter<SwipeItemViewHolder>() {
        override fun onBindViewHolder(holder: SwipeItemViewHolder, position: Int) {

            val model = downloadeds[position]
            // A row whose Realm object has been deleted returns here before anything is bound.
            if (!model.isValid) return

            holder.textTextView.ellipsize = TextUtils.TruncateAt.MIDDLE
            val isTranscodingItem = (transcodingId == model.id)
            val text = (if (isTranscodingItem) getAppString(R.string.transcoding_) else "") + model.fileName
            if (isTranscodingItem) {
                val ss = SpannableString(text)
                // The localized prefix is matched case-insensitively in the combined text, and
                // every match is coloured with the bottom bar colour.
                val matcher = Pattern.compile("(?i)${UiUtils.getAppString(R.string.transcoding_)}").matcher(text)
                while (matcher.find()) {
                    ss.setSpan(ForegroundColorSpan(ThemeColors.bottomBarColor), matcher.start(), matcher.end(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
                holder.textTextView.text = ss
            } else {
                holder.textTextView.text = text
            }
            holder.detailTextView.text = model.url.urlDecode()
            holder.secondaryDetailTextView.text = model.size.formatSize()

            (if (model.fileName.getFileTypeByName() == 2 && model.fileLocation.exists()) {
                Glide.with(holder.imageView).load(model.fileLocation)
            } else {
                Glide.with(holder.imageView).load(Uri.parse("file:///android_asset/file_icons/${model.fileName.getIconForName()}.png"))
            }).into(holder.imageView)

            holder.setIcon(R.drawable.ic_detail_info)
            holder.actionButton?.setOnClickListener { v ->
                if (model.isValid) showDeleteDialog(listOf(model), v)
            }
            if (isEditMode) {
                holder.setEditing(true)
                // The position captured here is the one toggled on tap, and the toolbar is
                // refreshed so the delete button is enabled only while something is selected.
                holder.setChecked(selectedPositions.contains(position))
                holder.rootView.setOnClickListener {
                    if (selectedPositions.contains(position)) selectedPositions.remove(position)
                    else selectedPositions.add(position)
                    holder.setChecked(selectedPositions.contains(position))
                    updateToolbar()
                }
            } else {
                holder.setEditing(false)
                holder.itemView.setBackgroundColor(ThemeColors.cardOutline)
                holder.rootView.setOnClickListener {
                    if (model.isValid) openFile(model)
                }
            }
            // Long-pressing a row offers a single delete entry, in either mode.
            holder.rootView.longClickWithTipMenu(listOf(R.string.delete), FileSelectListener(model,
                  this@DownloadedFragment, holder), SelectItemAction(this@DownloadedFragment, position, holder))
            // Info sheet: the message is the not-found string, or the last-modified time, prefixed
            // for regular files with the byte count and the formatted size, such as "2048B
            // (<formatted size>) / <timestamp>". Actions that need the file on disk are marked
            // secondary when it is missing.
            holder.imageButton.setOnClickListener { view ->
                if (!model.isValid) return@setOnClickListener
                val activity = activity as? BaseActivity ?: return@setOnClickListener
                val file = model.fileLocation
                val notFound = !file.exists()
                ItemSheetDialog.createEmptyDialog(this@DownloadedFragment.activity!!, view).run {
                    setTitle(model.fileName)
                    var msg = UiUtils.getAppString(R.string.file_not_exist)
                    if (!notFound) {
                        msg = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(file.lastModified()))
                        if (file.isFile) msg = "${file.length()}B (${file.length().formatSize()}) / $msg"
                    }
                    setMessage(msg)
                    addItemRes(R.string.redownload, block = DownloadPagesCallback(activity, model))
                    addItemRes(R.string.copy_url, block = ShareLinkAction(activity, model))
                    addItemRes(R.string.share_file, block = ShareFileAction(activity, file), secondaryItemFlag = notFound)
                    addItemRes(R.string.rename, block = RenameFileAction(file, activity, this@DownloadedFragment, model), secondaryItemFlag = notFound)
                    addItemRes(R.string.open_in_folder, block = OpenFileAction(activity, file), secondaryItemFlag = notFound)
                    addItemRes(R.string.open_in_other_app, block = RemoveFileAction(activity, file), secondaryItemFlag = notFound)
                    addItemRes(R.string.delete, itemFlag = true, block = ShowItemMenuAction(this@DownloadedFragment, model, view))
                    show()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeItemViewHolder =
              SwipeItemViewHolder.create(parent, true, true, null, true)

        override fun getItemCount(): Int = downloadeds.size
    }

    val selectedPositions = ArrayList<Int>()

    /**
     * Cycles the selection: with none selected it selects all; with some selected it selects all;
     * with all selected it clears. For example, three rows with one selected become rows 0, 1 and
     * 2 selected. On an empty list nothing is added, and the label shows deselect-all because 0
     * equals 0.
     */
    private fun selectAllOrClear() {
        if (selectedPositions.isEmpty()) {
            downloadeds.indices.forEach { selectedPositions.add(it) }
        } else if (selectedPositions.size != downloadeds.size) {
            selectedPositions.clear()
            downloadeds.indices.forEach { selectedPositions.add(it) }
        } else if (selectedPositions.size == downloadeds.size) {
            selectedPositions.clear()
        }
        recyclerView.adapter?.notifyDataSetChanged()
        updateToolbar()
    }

    /**
     * The file paths are read before any deletion, because a Realm object cannot be read after
     * deleteFromRealm. "OK" removes only the records; "also delete file" first removes the
     * existing files, then the records.
     */
    internal fun showDeleteDialog(toDelete: List<DownloadModel>, view: View) {
        val files = ArrayList(toDelete.map { it.fileLocation })
        ItemSheetDialog.createDialogFromRes(this@DownloadedFragment.activity!!, R.string.are_you_sure_to_delete_, anchorView =
        view).run {
            // Clears the selection first because the indices would point at the wrong rows once
            // records are gone. Only objects that are still valid and managed are deleted, inside
            // one transaction, and then the list is reloaded.
            val deleteAction = {
                selectedPositions.clear()
                updateToolbar()
                AppGlobals.defaultRealm.executeTransaction {
                    toDelete.forEach { model -> if (model.isValid && model.isManaged) model.deleteFromRealm() }
                }
                loadDownloads()
            }
            addItemRes(R.string.ok, block = { _ -> deleteAction() })
            addItemRes(R.string.also_delete_file, itemFlag = true, block = { _ ->
                files.forEach { if (it.exists()) it.delete() }
                deleteAction()
            })
            addItemRes(R.string.cancel, block = { _ -> })
            show()
        }
    }

    /**
     * Selected indices are turned into models at call time, against the current list.
     */
    internal fun deleteSelected(view: View) = showDeleteDialog(selectedPositions.map { downloadeds[it] }, view)

    /**
     * The cast is unchecked, so updateToolbar works only while the fragment sits in a
     * DownloadPagesActivity.
     */
    private val downloadPagesActivity: DownloadPagesActivity
        get() = activity as DownloadPagesActivity

    /**
     * Returns silently when the host is not a DownloadPagesActivity, and shows a failure HUD when
     * the file no longer exists on disk.
     */
    private fun openFile(model: DownloadModel) {
        val activity = activity as? DownloadPagesActivity ?: return
        val file = model.fileLocation
        if (!file.exists()) {
            activity.showFailHudRes(R.string.file_not_exist)
            return
        }

        // Any extension preview gets the first chance to handle the file; when it returns true,
        // nothing else runs, and its callback opens the file in FileViewAndEditActivity.
        if (ExtensionEditor.showExtensionFilePreview(activity, file) {
                    startActivity(requireActivity().intentFor<FileViewAndEditActivity>("file" to file))
                }) return

        when (file.getFileType()) {
            // audio or video
            0, 1 -> {
                // Builds a playlist from the paths of every audio or video download still on disk.
                // It stores the list on the current activity as a pending TabInfo for the tapped
                // file, then asks the host for the floating player.
                if (transcodingId != model.id) {
                    val videoFiles = downloadeds.filter { it.fileName.isAudioOrVideoName() }
                    val files = ArrayList<String>()
                    videoFiles.forEach {
                        val f = it.fileLocation
                        if (f.exists()) files.add(f.absolutePath)
                    }
                    AppGlobals.currentActivity?.run {
                        pendingVideoDownload = TabInfo(file.absolutePath, file.name).apply {
                            resources = files
                        }
                    }
                    activity.requestFloatingVideo()
                } else {
                    requireActivity().alert(R.string.transcoding_hint) {
                        positiveButton(android.R.string.ok) {}
                    }
                }
            }
            // image
            2 -> {
                val imageFiles = downloadeds.filter { it.fileName.isImageName() }
                // Finds the tapped model's index among the image downloads only. For example, with
                // [a.mp4, b.jpg, c.png], tapping c.png gives imageFiles [b.jpg, c.png] and
                // position 1. If it is not found, the viewer starts at 0.
                var position = imageFiles.indexOf(model)
                if (position == -1) position = 0
                val items = imageFiles.map { ImageItem(it.fileLocation.path) }
                activity.showImageViewer(position, items, true, null)
            }
            3 -> {
                // Ebook files that are also text files let the user choose the reader or the
                // default viewer; other ebooks go straight to the reader. HTML files open in the
                // viewer/editor, and everything else is handed to the host's openFile.
                if (file.isEbookFile()) {
                    if (file.isTextFile()) {
                        DarkModeManager.createAlertDialog(activity).run {
                            setTitle(file.name)
                            setItems(arrayOf(UiUtils.getAppString(R.string.ebook_reader), UiUtils.getAppString(R.string.open_by_default)), { _, w ->
                                if (w == 0) {
                                    startActivity(requireActivity().intentFor<TxtEpubReaderActivity>("file" to file))
                                } else {
                                    startActivity(requireActivity().intentFor<FileViewAndEditActivity>("file" to file))
                                }
                            })
                            create().show()
                        }
                    } else {
                        startActivity(requireActivity().intentFor<TxtEpubReaderActivity>("file" to file))
                    }
                } else {
                    if (file.isHtml()) {
                        startActivity(requireActivity().intentFor<FileViewAndEditActivity>("file" to file))
                    } else {
                        activity.openFile(file)
                    }
                }
            }
            // Opens the file browser on the containing directory, passing the file itself as
            // cacheOpenFile.
            4 -> startActivity(requireActivity().intentFor<FileActivity>("file" to file.parentFile, "cacheOpenFile" to file))
            else -> {
                // Package files get an install/other-app/cancel choice handled by
                // DeleteChoiceListener. The return stops the generic dialog below from also
                // appearing.
                if (file.getLowerExtension() == "apk" || file.getLowerExtension() == "xapk") {
                    activity.alertWithTitle("", file.name) {
                        isCancelable = true
                        items(listOf(UiUtils.getAppString(R.string.install),
                                UiUtils.getAppString(R.string.open_in_other_app),
                                UiUtils.getAppString(R.string.cancel)), DeleteChoiceListener(activity, file))
                    }
                    return
                }
                // Any remaining type offers opening as plain text or in another app.
                DarkModeManager.createAlertDialog(activity).run {
                    setCancelable(true)
                    setTitle(file.name)
                    setItems(arrayOf(getString(R.string.open_as_plain_text), getString(R.string.open_in_other_app)), { _, w ->
                        if (w == 0) startActivity(requireActivity().intentFor<FileViewAndEditActivity>("file" to file))
                        else activity.openFile(file)
                    })
                    create().show()
                }
            }
        }
    }

    /**
     * Shows only records whose done flag is true, sorted by createAt descending. The result is
     * copied with toList, so later database changes do not shift row positions until the next
     * reload, and the selection is cleared because its indices refer to the old list.
     */
    internal fun loadDownloads() {
        val realm = AppGlobals.defaultRealm
        val query = realm.where(DownloadModel::class.java).apply {
            equalTo("done", true)
            sort("createAt", Sort.DESCENDING)
        }
        downloadeds = query.findAll().toList()
        selectedPositions.clear()
        emptyView.setHidden(downloadeds.isNotEmpty())
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * In edit mode the left button reads cancel, add and done are hidden, and delete and
     * select-all are shown; outside edit mode this is reversed. Listeners are reassigned on every
     * call.
     */
    internal fun updateToolbar() {
        downloadPagesActivity.spaceButton.setHidden(true)
        downloadPagesActivity.leftEditButton.setHidden(false)
        downloadPagesActivity.leftEditButton.setText(if (isEditMode) R.string.cancel else R.string.edit)
        downloadPagesActivity.leftEditButton.setOnClickListener { toggleEditMode() }

        downloadPagesActivity.rightAddButton.setHidden(isEditMode)
        downloadPagesActivity.doneButton.setHidden(isEditMode)
        downloadPagesActivity.rightDeleteButton.isEnabled = selectedPositions.isNotEmpty()
        downloadPagesActivity.rightDeleteButton.setHidden(!isEditMode)
        downloadPagesActivity.rightDeleteButton.setOnClickListener { deleteSelected(it) }
        downloadPagesActivity.selectAllButton.setHidden(!isEditMode)
        // The label flips to deselect-all only when the selection count equals the row count.
        if (selectedPositions.size == downloadeds.size) downloadPagesActivity.selectAllButton.setText(R.string.deselect_all)
        else downloadPagesActivity.selectAllButton.setText(R.string.select_all)
        downloadPagesActivity.selectAllButton.setOnClickListener { selectAllOrClear() }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so FileEvent is not delivered while the
        // fragment is paused.
        AppGlobals.appEventBus.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Returning to the fragment always leaves edit mode and drops any selection, through
        // loadDownloads.
        isEditMode = false
        loadDownloads()
        AppGlobals.appEventBus.register(this)
        updateToolbar()
    }

    fun toggleEditMode() {
        // recyclerView is assigned only while the view is built, so this returns early before a
        // view exists.
        if (view == null) return
        isEditMode = !isEditMode
        selectedPositions.clear()
        recyclerView.adapter?.notifyDataSetChanged()
        updateToolbar()
    }

    override fun onCreateView(
          inflater: LayoutInflater, container: ViewGroup?,
          savedInstanceState: Bundle?
    ): View? {
        // The view is built only when the container has a context. The list is queried directly
        // here instead of through loadDownloads, because that method touches emptyView and
        // recyclerView, which are not assigned until this layout is built.
        container?.context?.let { context ->
            val realm = AppGlobals.defaultRealm
            val query = realm.where(DownloadModel::class.java).apply {
                equalTo("done", true)
                sort("createAt", Sort.DESCENDING)
            }
            downloadeds = query.findAll().toList()
            return with(context) {
                frameLayout {
                    backgroundColor = ThemeColors.toolbarColor
                    recyclerView {
                        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        adapter = DownloadAdapter()
                    }.lparams(width = matchParent, height = matchParent).also {
                        recyclerView = it
                    }
                    textView {
                        setText(R.string.no_local_downloads_)
                        setTextColor(ThemeColors.tintColor)
                        gravity = Gravity.CENTER
                        setPadding(UiUtils.sideMargin, 0, UiUtils.sideMargin, 0)
                        // The empty-state label is visible only when the query returned no rows,
                        // and loadDownloads keeps it in step afterwards.
                        setHidden(downloadeds.isNotEmpty())
                    }.lparams(width = wrapContent, height = wrapContent) {
                        gravity = Gravity.CENTER
                    }.also {
                        emptyView = it
                    }
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Any FileEvent reloads the list and clears the selection.
     */
    @Subscribe
    fun updateFile(e: FileEvent) {
        loadDownloads()
    }
}
