/*
 * Lists the reader's file history and opens or manages its entries. onCreateView builds the list
 * and its empty label, and onResume calls reload, which reads FileHistory again, toggles the label
 * and redraws the list. HistoryAdapter reads historyItems directly, so a reload needs only to
 * replace that list and notify. A row tap goes through openItem, which either opens the file
 * through setItemOption or first asks how to open it; the info button shows a dialog built by
 * FileActionDialogBuilder.
 */
package alook.browser.files

import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.ebook.TxtEpubReaderActivity
import alook.browser.ebook.epub.isEbookFile
import alook.browser.files.activity.FileViewAndEditActivity
import alook.browser.files.utils.getIconForName
import alook.browser.files.utils.isTextFile
import alook.browser.setHidden
import alook.browser.showFailHudRes
import alook.browser.utils.ThemeColors
import alook.browser.widget.SwipeItemViewHolder
import alook.browser.widget.alertWithTitle

import android.net.Uri
import android.os.Bundle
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

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

import java.io.File

/**
 * The Library tab: the books and files opened in the reader (FileHistory), most recent first. A
 * tap opens the file again; the info button offers delete and rename.
 */
class FilesFragment : Fragment() {

    lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView
    /**
     * Each reload swaps in a new list rather than changing this one, and the adapter reads the
     * field on every count and bind.
     */
    private var historyItems = ArrayList<FileItem>()

    /**
     * Returns the list held right now, so after a reload an earlier reference is stale.
     */
    fun getHistoryItems(): ArrayList<FileItem> = historyItems

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Loaded before the views exist so the first layout already has rows; the empty label's
        // visibility is first set in reload, which onResume runs.
        historyItems = FileHistory.getHistory()
        return requireContext().frameLayout {
            backgroundColor = ThemeColors.toolbarColor
            recyclerView = recyclerView {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = HistoryAdapter()
            }.lparams(matchParent, matchParent)
            emptyView = textView(R.string.no_local_downloads_) {
                setTextColor(ThemeColors.tintColor)
                gravity = Gravity.CENTER
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
            }
        }
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    private fun reload() {
        historyItems = FileHistory.getHistory()
        // The label shows only when the history is empty.
        emptyView.setHidden(historyItems.isNotEmpty())
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Drops the entry from FileHistory and redraws; this method deletes no file on disk.
     */
    fun deleteFileItem(item: FileItem) {
        FileHistory.removeHistory(item.filePath)
        reload()
    }

    /**
     * Opens the item: in the e-book reader when inReader is set, else in the text viewer or, for
     * other types, in another app.
     */
    fun setItemOption(item: FileItem, inReader: Boolean) {
        // Does nothing unless the fragment is attached to a BaseActivity.
        val activity = activity as? BaseActivity ?: return
        val file = File(item.filePath)
        when {
            // Existence is checked first, so a missing file fails even when inReader is set.
            !file.exists() -> activity.showFailHudRes(R.string.file_not_exist)
            inReader -> startActivity(activity.intentFor<TxtEpubReaderActivity>("file" to file))
            file.isTextFile() -> startActivity(activity.intentFor<FileViewAndEditActivity>("file" to file))
            else -> activity.openFile(file)
        }
    }

    private fun openItem(item: FileItem) {
        val file = File(item.filePath)
        // A text book can be read in the reader or as plain text; other books go to the reader.
        if (file.isEbookFile() && file.isTextFile()) {
            requireContext().alertWithTitle(null, item.name) {
                positiveButton(R.string.ebook_reader, ConfirmOptionListener(this@FilesFragment, item))
                negativeButton(R.string.open_by_default, DisableOptionListener(this@FilesFragment, item))
            }
        } else {
            // A book that is not text goes to the reader, and any other file goes to the text
            // check or to another app.
            setItemOption(item, file.isEbookFile())
        }
    }

    inner class HistoryAdapter : RecyclerView.Adapter<SwipeItemViewHolder>() {
        override fun getItemCount(): Int = historyItems.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeItemViewHolder =
            SwipeItemViewHolder.create(parent, hasAccessory = true, showIcon = true, hasSwitch = false)

        override fun onBindViewHolder(holder: SwipeItemViewHolder, position: Int) {
            val item = historyItems[position]
            holder.textTextView.text = item.name
            // Middle truncation keeps the end of a long name, such as its extension, visible.
            holder.textTextView.ellipsize = TextUtils.TruncateAt.MIDDLE
            holder.detailTextView.text = item.filePath
            Glide.with(holder.imageView)
                .load(Uri.parse("file:///android_asset/file_icons/${item.filePath.getIconForName()}.png"))
                .into(holder.imageView)
            holder.setIcon(R.drawable.ic_detail_info)
            holder.rootView.setOnClickListener { openItem(item) }
            holder.imageButton.setOnClickListener {
                // The position captured here is the one current when the row was bound.
                requireContext().alertWithTitle(item.filePath, item.name, FileActionDialogBuilder(this@FilesFragment, item, position))
            }
        }
    }
}
