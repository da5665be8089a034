/*
 * Lists only the subfolders of folder so the user can pick a destination. The view is built in
 * code, reloadChildren fills children once the view exists, and tapping a row hands that folder to
 * the delegate. folder and delegate are lateinit and must be assigned before the view is created.
 * recyclerView is assigned in onCreateView, and onViewCreated relies on that. The isShowHidden
 * flag is shared by every instance and affects both which folders appear and the item counts shown
 * under them.
 */
package alook.browser.files.fragment

import alook.browser.files.FileManagerUtils
import alook.browser.files.utils.FileNameComparator
import alook.browser.formatItemCount
import alook.browser.listFilesFiltered
import alook.browser.utils.ThemeColors
import alook.browser.widget.SwipeItemViewHolder

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.io.File

import org.jetbrains.anko.*
import org.jetbrains.anko.recyclerview.v7.recyclerView

class FileListFragment: Fragment() {
    companion object {
        /**
         * This lives in the companion, so changing it affects all instances; each one picks it up
         * at its next reloadChildren.
         */
        var isShowHidden = false
    }

    lateinit var folder: File
    lateinit var delegate: MoveViewFragmentDelegate
    /**
     * The adapter's getItemCount reads this, so it has to be set before the list is laid out,
     * which the reload in onViewCreated does.
     */
    lateinit var children: List<File>
    private lateinit var recyclerView: RecyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        reloadChildren()
    }

    fun notifyDataSetChanged() = reloadChildren()

    fun reloadChildren() {
        // The hidden-file flag is passed to listFilesFiltered, entries that are not directories
        // are dropped, and the rest are sorted with FileNameComparator.
        children = folder.listFilesFiltered(isShowHidden).filter { it.isDirectory }.sortedWith(FileNameComparator())
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a container there is no context to build with, so the base implementation is
        // used and recyclerView stays unset.
        val ctx = container?.context ?: return super.onCreateView(inflater, container, savedInstanceState)

        return ctx.relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
            recyclerView = recyclerView {
                layoutParams = RecyclerView.LayoutParams(matchParent, matchParent)
                backgroundColor = ThemeColors.toolbarColor
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = FolderListAdapter()
            }
        }
    }

    inner class FolderListAdapter : RecyclerView.Adapter<SwipeItemViewHolder>() {
        override fun onBindViewHolder(holder: SwipeItemViewHolder, position: Int) {
            val folder = children[position]
            holder.textTextView.text = FileManagerUtils.getDisplayName(folder)
            holder.textTextView.ellipsize = TextUtils.TruncateAt.MIDDLE
            // Entries are counted under the same hidden-file flag, reading the disk on every bind;
            // a folder with 3 visible entries passes 3 to formatItemCount.
            holder.detailTextView.text = folder.listFilesFiltered(isShowHidden).size.formatItemCount()
            Glide.with(holder.imageView)
                    .load(Uri.parse("file:///android_asset/file_icons/file_folder.png"))
                    .into(holder.imageView)

            // The listener captures the local folder val, so a tap delivers the folder bound at
            // this position.
            holder.rootView.setOnClickListener { delegate.onDestinationPicked(folder) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeItemViewHolder {
            return SwipeItemViewHolder.create(parent, false, false)
        }

        override fun getItemCount(): Int {
            return children.size
        }
    }
}
