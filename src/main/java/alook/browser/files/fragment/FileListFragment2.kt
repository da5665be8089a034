/*
 * Lists one folder in a RecyclerView whose first row is a sort header and whose other rows are the
 * folder's files, filtered by the search text and sorted with folders first. refreshFiles rebuilds
 * the files list and clears the selection, but it returns early until onCreateView has made the
 * RecyclerView, so onViewCreated calls it before it scrolls to, opens or offers to extract
 * cacheOpenFile. Rows map to files by adapter position minus one, and selectedPositions stores
 * those file indexes. Copy, move, compress and extract run on a background thread through doAsync
 * and report back on the UI thread. extractTarget and zipPassword carry state from extract to
 * onExtractFinishedFromCallback.
 */
package alook.browser.files.fragment

import alook.browser.AppGlobals
import alook.browser.BaseActivity
import alook.browser.DarkModeManager
import alook.browser.ebook.TxtEpubReaderActivity
import alook.browser.ebook.epub.isEbookFile
import alook.browser.R
import alook.browser.files.FileManagerUtils
import alook.browser.files.activity.FileActivity
import alook.browser.files.activity.FileViewAndEditActivity
import alook.browser.files.activity.MoveFileActivity
import alook.browser.files.utils.FileNameComparator
import alook.browser.files.utils.FileTypeImage
import alook.browser.files.utils.FileTypeZipped
import alook.browser.files.utils.getFileIcon
import alook.browser.files.utils.getFileType
import alook.browser.files.utils.isAudioOrVideo
import alook.browser.files.utils.isHtml
import alook.browser.files.utils.isImage
import alook.browser.files.utils.isTextFile
import alook.browser.formatItemCount
import alook.browser.formatSize
import alook.browser.getLowerExtension
import alook.browser.listFilesFiltered
import alook.browser.longClickWithTipMenu
import alook.browser.setHidden
import alook.browser.showFailHud
import alook.browser.uniqueFile
import alook.browser.utils.ThemeColors
import alook.browser.widget.ItemSheetDialog
import alook.browser.widget.SegmentedControlInterface
import alook.browser.widget.SwipeItemViewHolder
import alook.browser.widget.alertWithTitle
import alook.browser.widget.showTextInput

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.kaopiz.kprogresshud.KProgressHUD

import indi.liyi.viewer.ImageItem

import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.FileHeader
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.util.Zip4jConstants
import net.sf.sevenzipjbinding.IInArchive
import net.sf.sevenzipjbinding.ISequentialOutStream
import net.sf.sevenzipjbinding.SevenZip
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.editText
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

import kotlin.jvm.internal.Ref

/**
 * One folder of the folder browser: a sort header, then the folder's files (folders first), with
 * search, selection, a menu per file (rename, copy, move, compress, extract, share, delete) and
 * archive extraction (zip through zip4j, 7z and others through 7-Zip-JBinding).
 */
class FileListFragment2 : Fragment() {

    /**
     * Must be assigned before onViewCreated runs refreshFiles, or reading this lateinit property
     * throws.
     */
    lateinit var folder: File
    /** 0 date, 1 name, 2 size: the order of SortHeaderViewHolder.SORT_OPTIONS. */
    var sortMode = 0
    /**
     * Reverses only the key comparator; folders stay ahead of files either way.
     */
    var sortDescending = false
    /**
     * Passed to listFilesFiltered both for the listing and for the item counts shown under folder
     * rows.
     */
    var showHidden = false
    /**
     * Receives folder opens and audio or video lists; while it is null those taps do nothing.
     */
    var delegate: FileViewFragmentDelegate? = null
    /**
     * A file that onViewCreated scrolls to and then opens, or offers to extract, once the list
     * exists.
     */
    var cacheOpenFile: File? = null
    /**
     * When false, tapping a file row does nothing, but folders still open, and onViewCreated does
     * not open cacheOpenFile.
     */
    var openOnClick = true
    /**
     * One-shot flag: onViewCreated clears it as soon as it shows the extract prompt for
     * cacheOpenFile.
     */
    var extractPending = false
    /**
     * Changed only through toggleEditMode, which also clears the selection.
     */
    var isSelectionMode = false
        private set
    /** Indexes into the listed files, not adapter positions (the header comes first). */
    val selectedPositions = LinkedHashSet<Int>()
    /**
     * Created hidden in onCreateView; each text change refilters the list through NameInputAction.
     */
    lateinit var searchBar: EditText

    private lateinit var recyclerView: RecyclerView
    /**
     * The filtered and sorted listing that the adapter reads on every bind; row n shows files[n -
     * 1].
     */
    var files: List<File> = emptyList()
        private set
    /**
     * Empty means no filtering; otherwise names must contain it, ignoring case.
     */
    private var searchText = ""
    /**
     * Set from the password prompt and read by extract; a wrong-password failure clears it, so the
     * next try asks again.
     */
    private var zipPassword: String? = null
    /**
     * The folder the latest extract writes to; the finish callback deletes it on failure or
     * scrolls to it on success.
     */
    private var extractTarget: File? = null
    /** The files a copy or move started from the menu will act on once MoveFileActivity answers. */
    private var pendingTransfer: List<File> = emptyList()

    /**
     * Writes each chunk that 7-Zip-JBinding hands over straight to the file and returns data.size,
     * reporting every byte as consumed.
     */
    class ArchiveOutStream(private val out: FileOutputStream) : ISequentialOutStream {
        override fun write(data: ByteArray): Int {
            out.write(data)
            return data.size
        }
    }

    /**
     * Treated as a wrong password by onExtractFinishedFromCallback, as is any error whose message
     * mentions "password".
     */
    class WrongPasswordException(message: String) : Exception(message)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return requireContext().verticalLayout {
            backgroundColor = ThemeColors.toolbarColor
            searchBar = editText {
                setHint(R.string.search)
                maxLines = 1
                setSingleLine()
                visibility = View.GONE
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        // A null Editable is passed on as an empty string, which clears the
                        // filter.
                        NameInputAction(this@FileListFragment2)(s?.toString() ?: "")
                    }
                })
            }.lparams(matchParent, wrapContent)
            recyclerView = recyclerView {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                // The adapter keeps no copy of the data; it reads files and selectedPositions from
                // the fragment on each bind.
                adapter = FileAdapter()
            }.lparams(matchParent, matchParent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first call that can do work, because refreshFiles returns early until recyclerView
        // is set in onCreateView.
        refreshFiles()
        // With no pending file the page just shows the listing.
        val pending = cacheOpenFile ?: return
        scrollToPendingFile()
        // A pending extract takes precedence over opening the file.
        if (extractPending) {
            extractPending = false
            requireContext().alertWithTitle(pending.name, getString(R.string.extract)) {
                positiveButton(R.string.extract, ExtractConfirmListener(this@FileListFragment2, pending))
                negativeButton(R.string.cancel, CancelDialogListener)
            }
        } else if (openOnClick) {
            openFile(pending)
        }
    }

    /** From Android 11 a shared folder that can't be listed needs all-files access; asked once a page. */
    private var permissionAsked = false

    /**
     * Does nothing if already asked on this page, below Android 11 (API 30), or when all-files
     * access is already granted.
     */
    private fun askForAllFilesAccess() {
        if (permissionAsked || Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) return
        permissionAsked = true
        requireContext().alertWithTitle(getString(R.string.manage_file_permission_hint), getString(R.string.hint)) {
            positiveButton(R.string.go_to_grant, ManageAllFilesPermissionListener(this@FileListFragment2))
            negativeButton(R.string.cancel, CancelDialogListener)
        }
    }

    /**
     * Rebuilt on each read, so it always follows the current sortMode and sortDescending.
     */
    private val comparator: Comparator<File>
        get() {
            val byKey: Comparator<File> = when (sortMode) {
                0 -> (if (sortDescending) FileDateDescComparator<File>() else FileDateComparator<File>()) as Comparator<File>
                2 -> (if (sortDescending) FileSizeDescComparator<File>() else FileSizeComparator<File>()) as Comparator<File>
                else -> if (sortDescending) FileNameComparator().reversed() else FileNameComparator()
            }
            // false sorts before true, so folders come first; for example a folder "b" stays above
            // a file "a" in name order, and byKey orders within each group.
            return compareBy<File> { !it.isDirectory }.then(byKey)
        }

    fun refreshFiles() {
        if (!this::recyclerView.isInitialized) return
        // File.listFiles returns null when the folder can't be read; the prompt is shown, but
        // listing still goes on.
        if (folder.listFiles() == null) askForAllFilesAccess()
        files = folder.listFilesFiltered(showHidden)
            .filter { searchText.isEmpty() || it.name.contains(searchText, true) }
            .sortedWith(comparator)
        // Indexes would point at other files after refiltering or resorting, so the selection is
        // dropped.
        selectedPositions.clear()
        recyclerView.adapter?.notifyDataSetChanged()
        if (isSelectionMode) updateEditToolbar()
    }

    private val selectedFiles: List<File>
        get() = selectedPositions.filter { it < files.size }.map { files[it] }

    fun selectAll() {
        // Toggles: if every file is selected the selection is cleared, otherwise every index is
        // added; with no files, 0 == 0 clears an empty set.
        if (selectedPositions.size == files.size) {
            selectedPositions.clear()
        } else {
            selectedPositions.addAll(files.indices)
        }
        recyclerView.adapter?.notifyDataSetChanged()
        updateEditToolbar()
    }

    fun toggleEditMode() {
        // Entering and leaving selection mode both start with an empty selection.
        isSelectionMode = !isSelectionMode
        selectedPositions.clear()
        recyclerView.adapter?.notifyDataSetChanged()
        updateEditToolbar()
    }

    fun updateEditToolbar() {
        // The toolbar belongs to FileActivity; under any other host this does nothing.
        val activity = activity as? FileActivity ?: return
        // Shows "deselect all" only when every listed file is selected, and never for an empty
        // folder.
        activity.selectAllDeselectAllBtn.setText(
            if (files.isNotEmpty() && selectedPositions.size == files.size) R.string.deselect_all else R.string.select_all
        )
    }

    fun showSearchBar() {
        searchBar.setHidden(false)
        searchBar.requestFocus()
    }

    fun setSearchVisible(visible: Boolean) {
        if (visible) {
            showSearchBar()
        } else {
            // Clearing the text fires the watcher, which resets the filter before the bar is
            // hidden.
            searchBar.setText("")
            searchBar.clearFocus()
            searchBar.setHidden(true)
        }
    }

    fun applySearchFilterFromCallback(text: String) {
        searchText = text
        refreshFiles()
    }

    fun scrollToPendingFile() {
        val index = files.indexOf(cacheOpenFile ?: return)
        // The +1 skips the sort header row; a file missing from the listing leaves the scroll
        // alone.
        if (index != -1) recyclerView.scrollToPosition(index + 1)
    }

    /** The files a menu acts on: the selection when the file is part of it, else the file alone. */
    private fun targetsFor(file: File): List<File> {
        val selected = selectedFiles
        // Outside selection mode, or when the tapped file isn't selected, the menu acts on that
        // one file.
        return if (isSelectionMode && selected.contains(file)) selected else listOf(file)
    }

    fun showFileMenu(file: File, anchor: View) {
        val activity = activity as? FileActivity ?: return
        val targets = targetsFor(file)
        ItemSheetDialog.createEmptyDialog(activity, anchor).run {
            // A single target is titled by its name, several by their formatted count.
            setTitle(if (targets.size == 1) file.name else targets.size.formatItemCount())
            // Rename is offered only for a single file.
            if (targets.size == 1) {
                addItemRes(R.string.rename) { renameFile(file) }
            }
            addItemRes(R.string.copy) { transfer(targets, MoveFileActivity.ACTION_COPY) }
            addItemRes(R.string.move) { transfer(targets, MoveFileActivity.ACTION_MOVE) }
            addItemRes(R.string.compress) { askCompress(targets) }
            // Extract appears only for one regular file whose type is FileTypeZipped.
            if (targets.size == 1 && file.isFile && file.getFileType() == FileTypeZipped) {
                addItemRes(R.string.extract) { askExtract(file) }
            }
            if (targets.size == 1 && file.isFile) {
                addItemRes(R.string.share_file) { activity.shareFile(file) }
                addItemRes(R.string.open_in_other_app) { activity.openFile(file, false) }
            }
            addItemRes(R.string.delete, true) { confirmDelete(targets) }
            addCancelItem()
            show()
        }
    }

    fun renameFile(file: File) {
        val activity = activity as? FileActivity ?: return
        val extension = file.getLowerExtension()
        activity.showTextInput(file.name, R.string.rename, R.string.input_filename,
            commitCallback = RenameInputLambda(activity, this, file, extension))
    }

    fun deleteSelected() {
        // With nothing selected no dialog is shown.
        val targets = selectedFiles
        if (targets.isNotEmpty()) confirmDelete(targets)
    }

    private fun confirmDelete(targets: List<File>) {
        requireContext().alertWithTitle(getString(R.string.are_you_sure_to_delete_), null) {
            positiveButton(R.string.delete, DeleteFilesAction(targets, this@FileListFragment2))
            negativeButton(R.string.cancel, CancelDialogListener)
        }
    }

    /** Asks MoveFileActivity for the destination folder; onActivityResult copies or moves. */
    private fun transfer(targets: List<File>, action: Int) {
        // Kept in a field because the destination arrives later in onActivityResult; starting
        // another transfer first replaces it.
        pendingTransfer = targets
        startActivityForResult(requireActivity().intentFor<MoveFileActivity>("action" to action), REQUEST_TRANSFER)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for REQUEST_TRANSFER that carries data and a File under "folder" goes on.
        if (requestCode != REQUEST_TRANSFER || data == null) return
        val destination = data.getSerializableExtra("folder") as? File ?: return
        // The action is read back from the result and defaults to copy.
        copyOrMove(pendingTransfer, destination, data.getIntExtra("action", MoveFileActivity.ACTION_COPY) == MoveFileActivity.ACTION_MOVE)
    }

    /**
     * Each file lands under a unique name in destination; a move that can't rename copies and then
     * deletes the source.
     */
    fun copyOrMove(targets: List<File>, destination: File, move: Boolean) {
        // Shared by every file and by ErrorCaptureLambda; a later failure overwrites an earlier
        // message.
        val error = Ref.ObjectRef<String?>()
        val context = requireContext()
        context.doAsync {
            for (file in targets) {
                try {
                    val target = destination.uniqueFile(file.name)
                    // A copy never renames; a move tries a rename first and falls back to
                    // copy-then-delete when renameTo returns false, for example across storage
                    // volumes.
                    if (!move || !file.renameTo(target)) {
                        // overwrite is false; errors go to ErrorCaptureLambda, which records them
                        // in error.
                        file.copyRecursively(target, false, ErrorCaptureLambda(error))
                        // The check reads the shared error, so after any earlier file fails, later
                        // moved sources are copied but not deleted.
                        if (move && error.element == null) file.deleteRecursively()
                    }
                } catch (e: Exception) {
                    // A thrown exception is recorded and the loop goes on with the next file.
                    error.element = e.localizedMessage
                }
            }
            // The report runs on the UI thread; moves and copies use different runnables.
            context.runOnUiThread {
                (if (move) ToastOrErrorRunnable(error, this@FileListFragment2) else CopyToClipboardRunnable(error, this@FileListFragment2)).run()
            }
        }
    }

    private fun askCompress(targets: List<File>) {
        requireContext().showTextInput(null, R.string.compress, R.string.password) { password ->
            compress(targets, password)
        }
    }

    /** Makes a zip of targets beside them, encrypted when password isn't empty. */
    fun compress(targets: List<File>, password: String?) {
        val activity = activity ?: return
        // One target "notes.txt" gives "notes.zip"; several targets take the folder's name; the
        // zip is created in folder.
        val baseName = if (targets.size == 1) targets[0].nameWithoutExtension else folder.name
        val zipFile = folder.uniqueFile("$baseName.zip")
        val hud = KProgressHUD.create(activity, KProgressHUD.Style.ANNULAR_DETERMINATE).show()
        activity.doAsync {
            val error = Ref.ObjectRef<String?>()
            try {
                val zip = ZipFile(zipFile)
                val parameters = ZipParameters().apply {
                    compressionMethod = Zip4jConstants.COMP_DEFLATE
                    compressionLevel = Zip4jConstants.DEFLATE_LEVEL_NORMAL
                    // Null or empty password leaves the zip unencrypted.
                    if (!password.isNullOrEmpty()) {
                        isEncryptFiles = true
                        encryptionMethod = Zip4jConstants.ENC_METHOD_STANDARD
                        setPassword(password)
                    }
                }
                for ((index, file) in targets.withIndex()) {
                    // Progress is posted before each entry is added, so the HUD shows the file
                    // being written.
                    activity.runOnUiThread(ProgressNameUpdater(hud, index, targets))
                    if (file.isDirectory) zip.addFolder(file, parameters) else zip.addFile(file, parameters)
                }
            } catch (e: Exception) {
                error.element = e.localizedMessage
            }
            // The HUD is dismissed in every case; a null or empty error shows nothing.
            activity.runOnUiThread {
                ProgressDismissRunnable(hud, this@FileListFragment2).run()
                showErrorFromCallback(error.element)
            }
        }
    }

    private fun askExtract(file: File) {
        requireContext().alertWithTitle(file.name, getString(R.string.extract)) {
            positiveButton(R.string.extract, CompressConfirmListener(file.getLowerExtension(), this@FileListFragment2, file))
            negativeButton(R.string.cancel, CancelDialogListener)
        }
    }

    /** An encrypted zip asks for its password before it is extracted. */
    fun checkZipPassword(file: File) {
        val encrypted = try {
            // Reading isEncrypted fails on a file zip4j can't open; the error is shown and nothing
            // is extracted.
            ZipFile(file).isEncrypted
        } catch (e: Exception) {
            showError(e.localizedMessage ?: e.toString())
            return
        }
        if (!encrypted) {
            // An empty destPath makes extract create a new folder beside the zip.
            extract(file, "", delete = true, reveal = true)
            return
        }
        requireContext().showTextInput(null, R.string.password, R.string.password) { password ->
            zipPassword = password
            extract(file, "", delete = true, reveal = true)
        }
    }

    /**
     * Extracts file into destPath, or into a new folder named after it beside it. With delete, a
     * failed extraction removes what it wrote; with reveal, the list scrolls to the new folder.
     */
    fun extract(file: File, destPath: String, delete: Boolean, reveal: Boolean) {
        val activity = activity ?: return
        // For example "photos.zip" with an empty destPath becomes a folder from
        // folder.uniqueFile("photos").
        val destination = if (destPath.isEmpty()) folder.uniqueFile(file.nameWithoutExtension) else File(destPath)
        // Stored before the background work so the finish callback knows what to delete or scroll
        // to.
        extractTarget = destination
        // Read on the UI thread before doAsync, so the background work uses the password as it was
        // at the call.
        val password = zipPassword
        val hud = KProgressHUD.create(activity, KProgressHUD.Style.ANNULAR_DETERMINATE).setLabel(file.name).show()
        activity.doAsync {
            val error = Ref.ObjectRef<Exception?>()
            try {
                // Created before either branch, so both libraries write into an existing folder.
                destination.mkdirs()
                // Only a lowercase "zip" extension uses zip4j; every other archive goes to
                // 7-Zip-JBinding.
                if (file.getLowerExtension() == "zip") {
                    val zip = ZipFile(file)
                    // A null password becomes an empty string for an encrypted zip.
                    if (zip.isEncrypted) zip.setPassword(password ?: "")
                    @Suppress("UNCHECKED_CAST")
                    val headers = zip.fileHeaders as List<FileHeader>
                    for ((index, header) in headers.withIndex()) {
                        activity.runOnUiThread(ProgressUpdateRunnable(hud, header, index, headers))
                        zip.extractFile(header, destination.path)
                    }
                } else {
                    // Loads the native 7-Zip library before any archive is opened.
                    SevenZip.initSevenZipFromPlatformJAR()
                    // use closes the RandomAccessFile even when extraction throws.
                    RandomAccessFile(file, "r").use { raf ->
                        val archive = Ref.ObjectRef<IInArchive>()
                        archive.element = SevenZip.openInArchive(null, RandomAccessFileInStream(raf))
                        try {
                            val passwordGiven = Ref.BooleanRef().apply { element = !password.isNullOrEmpty() }
                            // In 7-Zip-JBinding a null index array means all items, and false
                            // turns off test mode, so files are really written.
                            archive.element.extract(null, false, ArchiveExtractCallback(passwordGiven, error, archive,
                                destination, hud, archive.element.numberOfItems, password))
                        } finally {
                            // The archive is closed before the RandomAccessFile it reads from.
                            archive.element.close()
                        }
                    }
                }
            } catch (e: Exception) {
                // The callback may already have stored a more specific error, such as a wrong
                // password; that one is kept.
                if (error.element == null) error.element = e
            }
            AppGlobals.withAppContext(ExtractFinishAction(hud, this@FileListFragment2, error, file, delete, reveal))
        }
    }

    fun onExtractFinishedFromCallback(ex: Exception?, file: File, deleteSource: Boolean, selectSource: Boolean) {
        // The destination of the most recent extract, which may not be this file's if another
        // started since.
        val destination = extractTarget
        if (ex != null) {
            // Removes the partly written folder when delete was asked for.
            if (deleteSource) destination?.deleteRecursively()
            val wrongPassword = ex is WrongPasswordException || ex.message?.contains("password", true) == true
            // Forgetting the password makes the next encrypted extract ask again.
            if (wrongPassword) zipPassword = null
            showError(if (wrongPassword) getString(R.string.wrong_password) else ex.localizedMessage ?: ex.toString())
        }
        // Runs after success and failure alike, so the list shows the new folder or its removal.
        refreshFiles()
        if (ex == null && selectSource && destination != null) {
            val index = files.indexOf(destination)
            // +1 skips the header row.
            if (index != -1) recyclerView.scrollToPosition(index + 1)
        }
    }

    fun showError(message: String) {
        activity?.showFailHud(message)
    }

    fun showErrorFromCallback(message: String?) {
        // Null or empty messages are dropped, so a successful compress shows nothing.
        if (!message.isNullOrEmpty()) showError(message)
    }

    /** Folders open in a new page; other files open by type. */
    fun openFile(file: File) {
        val activity = activity as? BaseActivity ?: return
        if (file.isDirectory) {
            // Folders go to the delegate, which opens them in a new page.
            delegate?.onFileOpened(this, file)
            return
        }
        // When showImportDialog returns true it has taken the file and the type checks below are
        // skipped; its lambda opens the file as text.
        if (FileManagerUtils.showImportDialog(activity, file) { openAsText(file) }) return
        // The first match wins: a text e-book gets the two-choice dialog before the plain e-book
        // branch, and zipped files are caught before the text check.
        when {
            // The delegate gets the tapped file plus every audio or video file in the current
            // filtered listing, in list order.
            file.isAudioOrVideo() -> delegate?.onFilesChanged(file, files.filter { it.isFile && it.isAudioOrVideo() })
            file.isImage() -> {
                val images = files.filter { it.isFile && it.isImage() }
                // coerceAtLeast(0) turns a missing index (-1) into 0, so the viewer starts at the
                // first image.
                activity.showImageViewer(images.indexOf(file).coerceAtLeast(0), images.map { ImageItem(it.path) }, true, null)
            }
            // As on the downloads screen: a text e-book offers the reader or the text viewer.
            file.isEbookFile() && file.isTextFile() -> DarkModeManager.createAlertDialog(activity).run {
                setTitle(file.name)
                setItems(arrayOf(getString(R.string.ebook_reader), getString(R.string.open_by_default))) { _, which ->
                    if (which == 0) startActivity(activity.intentFor<TxtEpubReaderActivity>("file" to file)) else openAsText(file)
                }
                create().show()
            }
            file.isEbookFile() -> startActivity(activity.intentFor<TxtEpubReaderActivity>("file" to file))
            file.getFileType() == FileTypeZipped -> askExtract(file)
            file.isTextFile() || file.isHtml() -> openAsText(file)
            else -> DarkModeManager.createAlertDialog(activity).run {
                setTitle(file.name)
                setItems(arrayOf(getString(R.string.open_by_default), getString(R.string.open_in_other_app),
                    getString(R.string.cancel)), FileActionDialogClick(activity as FileActivity, file))
                create().show()
            }
        }
    }

    private fun openAsText(file: File) {
        startActivity(requireActivity().intentFor<FileViewAndEditActivity>("file" to file))
    }

    inner class FileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * One extra row for the sort header at position 0.
         */
        override fun getItemCount(): Int = files.size + 1

        override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) SortHeaderViewHolder.SORT_FACTORY.createSortHeader(parent)
            else SwipeItemViewHolder.create(parent, hasAccessory = true, showIcon = true, hasSwitch = false)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SortHeaderViewHolder) {
                // Rebinding sets the segment and listeners again on each bind, so they follow the
                // current sortMode.
                holder.segmentCtrl.currentPage = sortMode
                holder.segmentCtrl.listener = object : SegmentedControlInterface {
                    override fun onSegmentSelected(page: Int) {
                        sortMode = page
                        // The choice is persisted before the list is rebuilt with it.
                        FileViewPreferencesKt.setLastSortType(page)
                        refreshFiles()
                    }
                }
                holder.infoButton.setOnClickListener {
                    // The info button toggles ascending and descending and persists the choice.
                    sortDescending = !sortDescending
                    FileViewPreferencesKt.setReverseOrder(sortDescending)
                    refreshFiles()
                }
                return
            }
            holder as SwipeItemViewHolder
            // Converts the adapter position to a file index, skipping the header.
            val index = position - 1
            val file = files[index]
            holder.textTextView.text = file.name
            holder.textTextView.ellipsize = TextUtils.TruncateAt.MIDDLE
            holder.detailTextView.text = if (file.isDirectory) {
                // Folders show how many entries they hold, counted with the same hidden-file
                // setting, on each bind.
                file.listFilesFiltered(showHidden).size.formatItemCount()
            } else {
                file.length().formatSize()
            }
            (if (file.isFile && file.getFileType() == FileTypeImage) Glide.with(holder.imageView).load(file)
            else Glide.with(holder.imageView).load(Uri.parse("file:///android_asset/file_icons/${file.getFileIcon()}.png")))
                .into(holder.imageView)
            holder.setEditing(isSelectionMode)
            // Rows are unchecked outside selection mode even if indexes remain.
            holder.setChecked(isSelectionMode && selectedPositions.contains(index))
            holder.imageButton.setOnClickListener { showFileMenu(file, it) }
            holder.rootView.setOnClickListener {
                if (isSelectionMode) {
                    // remove returns false when the index was absent, so one tap toggles it.
                    if (!selectedPositions.remove(index)) selectedPositions += index
                    holder.setChecked(selectedPositions.contains(index))
                    updateEditToolbar()
                } else if (openOnClick || file.isDirectory) {
                    openFile(file)
                }
            }
            holder.rootView.longClickWithTipMenu(listOf(R.string.more, R.string.delete),
                SelectionChangeListener(this@FileListFragment2, file, holder),
                SelectItemLambda(this@FileListFragment2, index, holder))
        }
    }

    companion object {
        /**
         * Identifies the MoveFileActivity result in onActivityResult.
         */
        const val REQUEST_TRANSFER = 30359
    }
}
