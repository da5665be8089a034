/*
 * Lists the folders from FileManagerUtils.folderNames and opens FileActivity for the tapped one.
 * On Android 11 and later, a folder other than the downloads directory needs all-files access.
 * Without it, the tap stores the folder in pendingFile and shows a hint. The hint's button opens
 * the settings screen through PermissionSettingsAction with request code 30358. onActivityResult
 * checks the permission again, then opens the stored folder or repeats the hint.
 */
package alook.browser.files

import alook.browser.UiUtils.SiteCellHeight
import alook.browser.R
import alook.browser.files.activity.FileActivity
import alook.browser.listFilesSafe
import alook.browser.setHidden
import alook.browser.utils.ThemeColors
import alook.browser.widget.SwipeItemViewHolder
import alook.browser.widget.alert
import alook.browser.UiUtils
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import java.io.File

class FileListFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    /**
     * Set by a row tap without access and read in onActivityResult; it is not reset after use.
     */
    private var pendingFile: File? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // recyclerView is assigned only on this path, and onResume reads it, so this path must run
        // before the fragment resumes.
        container?.let { container ->
            container.context?.let { ctx ->
                return ctx.frameLayout {
                    backgroundColor = ThemeColors.disabledColor
                    recyclerView = recyclerView {
                        layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
                        adapter = FileAdapter()
                        addItemDecoration(ItemSpacingDecoration())
                    }.lparams(matchParent, matchParent)
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun showManageFilesPermission() {
        requireActivity().alert(R.string.manage_file_permission_hint, R.string.hint) {
            positiveButton(R.string.go_to_grant, PermissionSettingsAction(this@FileListFragment))
            negativeButton(android.R.string.cancel, NoOpDialogClickA)
        }
    }

    /**
     * Rebinding recounts each folder's children, so counts stay current after returning from
     * FileActivity.
     */
    override fun onResume() {
        super.onResume()
        // Refresh the folder list
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without a stored folder the result is ignored.
        val file = pendingFile ?: return
        // 30358 is the request code PermissionSettingsAction uses; below Android 11 nothing
        // happens.
        if (requestCode == 30358) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    startActivity(requireActivity().intentFor<FileActivity>("file" to file))
                } else {
                    showManageFilesPermission()
                }
            }
        }
    }

    inner class FileAdapter : RecyclerView.Adapter<SwipeItemViewHolder>() {
        override fun onBindViewHolder(holder: SwipeItemViewHolder, position: Int) {
            // Rows follow the iteration order of folderNames' keys, copied to a list on every
            // bind.
            val folder = FileManagerUtils.folderNames.keys.toList()[position]
            holder.swipeMenu.backgroundColor = ThemeColors.cardOutline
            // Each value is a pair: second is the row title, first the icon name under
            // assets/file_icons; !! needs the key present.
            holder.textTextView.text = FileManagerUtils.folderNames[folder]!!.second
            val childCount = folder.listFilesSafe().size
            // Only counts above 1 use the plural string, so 0 and 1 both take _d_item.
            holder.detailTextView.text = String.format(getString(if (childCount > 1) R.string._d_items else R.string._d_item), childCount)
            Glide.with(holder.imageView).load(Uri.parse("file:///android_asset/file_icons/${FileManagerUtils.folderNames[folder]!!.first}.png")).into(holder.imageView)
            holder.setIcon(R.drawable.ic_cell_right_forward_arrow)
            holder.cellSeparator.setHidden(true)
            holder.accessoryView?.setHidden(true)
            holder.footerView?.setHidden(true)
            // Example with four folders: row 0 shows accessory and footer, row 1 accessory and
            // separator, row 2 separator, row 3 footer. With two folders, row 1 matches the
            // position 1 case first and gets no footer.
            if (position == 0) {
                holder.accessoryView?.setHidden(false)
                holder.footerView?.setHidden(false)
            } else if (position == 1) {
                holder.accessoryView?.setHidden(false)
                holder.cellSeparator.setHidden(false)
            } else if (position == FileManagerUtils.folderNames.size - 1) {
                holder.footerView?.setHidden(false)
            } else {
                holder.cellSeparator.setHidden(false)
            }
            // Opens directly below Android 11, with all-files access, or for the downloads
            // directory matched by absolute path; otherwise stores the folder and shows the hint.
            val openItem = {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager() || folder.absolutePath == FileManagerUtils.getDownloadsDir().absolutePath) {
                    startActivity(requireActivity().intentFor<FileActivity>("file" to folder))
                } else {
                    pendingFile = folder
                    showManageFilesPermission()
                }
            }
            holder.rootView.setOnClickListener { openItem() }
            holder.imageButton.setOnClickListener { openItem() }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeItemViewHolder {
            return SwipeItemViewHolder.create(parent, hasAccessory = true, showIcon = true, hasSwitch = false)
        }

        override fun getItemCount(): Int {
            return FileManagerUtils.folderNames.size
        }
    }

    /**
     * Adds a top gap above the first two rows only: half a cell height above row 0 and 0.62 of it
     * above row 1, truncated to whole pixels. A 100 px cell gives 50 and 62.
     */
    inner class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // A view with no adapter position (-1) matches neither case and gets no offset.
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) {
                outRect.set(0, (SiteCellHeight * 0.5).toInt(), 0, 0)
            } else if (position == 1) {
                outRect.set(0, (SiteCellHeight * 0.62).toInt(), 0, 0)
            }
        }
    }
}
