/*
 * Lets the user browse folders from the external storage root and confirm one as the target of the
 * action given by the "action" extra (copy, move or select), returning that action and folder as
 * the result. Each opened folder is a FileListFragment added to one container and tagged with its
 * absolute path, while TitlePathAdapter keeps a parallel list of folders shown as a horizontal
 * breadcrumb bar. onDestinationPicked pushes a fragment and a title, onTitleClicked pops both back
 * to a chosen folder, and back presses drop one of each. currentFolder always names the top of
 * both stacks and is what the confirm button returns. On Android 11 and later, every resume
 * without all-files access shows a dialog leading to the system settings.
 */
package alook.browser.files.activity

import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.AppGlobals
import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.beginAnimatedTransaction
import alook.browser.setBorderlessBackground
import alook.browser.setTextSizeSp
import alook.browser.files.FileManagerUtils
import alook.browser.files.adapter.FileTitleRecyclerViewAdapterDelegate
import alook.browser.files.adapter.TitlePathAdapter
import alook.browser.files.fragment.FileListFragment
import alook.browser.files.fragment.MoveViewFragmentDelegate
import alook.browser.setStrokeLight
import alook.browser.setStrokeMedium
import alook.browser.utils.ThemeColors
import alook.browser.widget.ToolbarLayout
import alook.browser.widget.alert
import alook.browser.UiUtils

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.allCaps
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.wrapContent

class MoveFileActivity : BaseActivity(), MoveViewFragmentDelegate, FileTitleRecyclerViewAdapterDelegate {
    companion object {
        /**
         * Codes read from and returned in the "action" extra.
         */
        val ACTION_COPY = 0
        val ACTION_MOVE = 1
        val ACTION_SELECT = 2
    }

    private lateinit var moveViewFragment: FileListFragment
    /**
     * Starts at the root so it matches the first fragment and the first breadcrumb title.
     */
    private var currentFolder: File = FileManagerUtils.getExternalStorageRoot()
    private var action = ACTION_COPY
    /**
     * Its titles list stays in step with the fragments: index 0 is the root fragment, which is
     * never on the back stack, and each later entry matches one back-stack entry.
     */
    lateinit var titleRecyclerViewAdapter: TitlePathAdapter
    lateinit var actionBarTitle: TextView
    lateinit var backButton: ImageButton
    lateinit var titleRecyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to copy when the caller sends no "action" extra.
        action = intent.getIntExtra("action", ACTION_COPY)

        frameLayout {
            ankoView({ ToolbarLayout(it, false, false) }, 0) {
                ankoView({ ImageButton(it, null) }, 0) {
                    setImageResource(R.drawable.ic_action_back)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    imageTintList = ThemeColors.createButtonColors(
                        ThemeColors.buttonColor,
                        ThemeColors.pressedColor,
                        ThemeColors.iconDisabled
                    )
                    setBorderlessBackground()
                    // Routes through onBackPressed so the button behaves like the system back key
                    // and steps up one folder.
                    setOnClickListener {
                        onBackPressed()
                    }
                }.lparams(UiUtils.bottomBarHeight, matchParent) {
                    marginStart = UiUtils.commonMargin
                }.also {
                    backButton = it
                }

                actionBarTitle = ankoView({ TextView(it, null) }, 0) {
                    text = ""
                    textColor = ThemeColors.textOnDark
                    textSize = 18f
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER
                    setStrokeMedium()
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.CENTER
                    // The 80dp margins on both sides leave room for the back button and the
                    // confirm button.
                    setMargins(context.dip(80), 0, context.dip(80), 0)
                }

                // Move shows the move label, copy shows paste, and any other value, including
                // ACTION_SELECT, shows select.
                val title = AppGlobals.appContext.getString(when (action) {
                    ACTION_MOVE -> {
                        R.string.move
                    }
                    ACTION_COPY -> {
                        R.string.paste
                    }
                    else -> {
                        R.string.select
                    }
                })

                ankoView({ TextView(it, null) }, 0) {
                    text = title
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    allCaps = true
                    setStrokeLight()

                    setTextColor(ThemeColors.createButtonColors(
                        ThemeColors.buttonColor,
                        ThemeColors.pressedColor,
                        ThemeColors.iconDisabled
                    ))
                    setPadding(context.dip(12), 0, context.dip(12), 0)

                    setBorderlessBackground()
                    setOnClickListener {
                        // File is Serializable, so the folder travels through the serializable
                        // putExtra overload.
                        setResult(RESULT_OK, Intent().apply {
                            putExtra("action", this@MoveFileActivity.action)
                            putExtra("folder", currentFolder)
                        })
                        finish()
                    }
                }.lparams(wrapContent, matchParent) {
                    gravity = Gravity.END
                    marginEnd = UiUtils.commonMargin
                }
            }.lparams(matchParent, UiUtils.bottomBarHeight)

            ankoView({ ToolbarLayout(it, false, false) }, 0) {
                recyclerView {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    titleRecyclerViewAdapter = TitlePathAdapter(ArrayList())
                    titleRecyclerViewAdapter.delegate = this@MoveFileActivity
                    // Seeds the breadcrumbs with the root so the list holds one entry for the root
                    // fragment.
                    titleRecyclerViewAdapter.addTitle(FileManagerUtils.getExternalStorageRoot())
                    adapter = titleRecyclerViewAdapter
                }.lparams(matchParent, matchParent) {
                    marginStart = UiUtils.commonMargin
                    marginEnd = UiUtils.commonMargin
                }.also {
                    titleRecyclerView = it
                }
            }.lparams(matchParent, UiUtils.iosMiniTouchSize) {
                topMargin = UiUtils.bottomBarHeight
            }

            frameLayout {
                id = R.id.move_activity_fragment_container
            }.lparams(matchParent, matchParent) {
                // Offset by the toolbar and breadcrumb bar heights so the file list starts below
                // both.
                topMargin = UiUtils.iosMiniTouchSize + UiUtils.bottomBarHeight
            }
        }

        moveViewFragment = FileListFragment()
        moveViewFragment.folder = currentFolder
        moveViewFragment.delegate = this
        supportFragmentManager.beginTransaction().apply {
            // Added without addToBackStack, so popping never removes the root; the tag is the root
            // path, the key onTitleClicked looks it up by.
            add(R.id.move_activity_fragment_container, moveViewFragment, FileManagerUtils.getExternalStorageRoot().absolutePath)
        }.commit()
        actionBarTitle.text = FileManagerUtils.getDisplayName(currentFolder)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from settings without granting shows the dialog
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            //Android 11新权限
            showPermissionDialog()
        }
    }

    private fun showPermissionDialog() {
        alert(R.string.manage_file_permission_hint, R.string.hint) {
            positiveButton(R.string.go_to_grant, GrantPermissionListener(this@MoveFileActivity))
            negativeButton(android.R.string.cancel, DialogCancelListener)
        }
    }

    /**
     * folder is expected to be one of the titles, since the loop stops only once it is last.
     * Example: titles [root, A, B, C] and A clicked give two passes, popping the fragments for C
     * and B and leaving [root, A].
     */
    override fun onTitleClicked(folder: File) {
        currentFolder = folder
        // File equality compares pathnames, so the match is by path.
        while (titleRecyclerViewAdapter.titles[titleRecyclerViewAdapter.titles.size - 1] != folder) {
            supportFragmentManager.popBackStack()
            titleRecyclerViewAdapter.titles.removeAt(titleRecyclerViewAdapter.titles.size - 1)
        }

        titleRecyclerViewAdapter.notifyDataSetChanged()

        ((supportFragmentManager.findFragmentByTag(titleRecyclerViewAdapter.titles[titleRecyclerViewAdapter.titles.size - 1].absolutePath)) as? FileListFragment)?.let {
            it.notifyDataSetChanged()
            actionBarTitle.text = FileManagerUtils.getDisplayName(currentFolder)
        }
    }

    /**
     * Stacks a new fragment over the current one in the same container and appends one title, so
     * both stacks grow together.
     */
    override fun onDestinationPicked(folder: File) {
        currentFolder = folder
        actionBarTitle.text = FileManagerUtils.getDisplayName(currentFolder)

        val fileListFragment = FileListFragment()
        fileListFragment.delegate = this
        fileListFragment.folder = folder
        supportFragmentManager.beginAnimatedTransaction(false).apply {
            // Tagged with the folder path so onTitleClicked can find it later.
            add(R.id.move_activity_fragment_container, fileListFragment, folder.absolutePath)
            addToBackStack("")
        }.commit()

        titleRecyclerViewAdapter.addTitle(folder)
        titleRecyclerViewAdapter.notifyDataSetChanged()
    }

    /**
     * Counts attached fragments, not titles: with only the root left the base behaviour runs
     * unchanged. Otherwise the last title is dropped and currentFolder becomes the new last title
     * before the base call pops the fragment. Example: titles [root, A, B] become [root, A], and
     * currentFolder becomes A.
     */
    override fun callSuperOnBackPressed() {
        if (supportFragmentManager.fragments.size == 1) {
            super.callSuperOnBackPressed()
        } else {
            titleRecyclerViewAdapter.titles.removeAt(titleRecyclerViewAdapter.titles.size - 1)
            titleRecyclerViewAdapter.notifyDataSetChanged()
            currentFolder = titleRecyclerViewAdapter.titles.last()
            super.callSuperOnBackPressed()

            //更新返回后的标题
            actionBarTitle.text = supportFragmentManager.fragments.findLast { it is FileListFragment }?.let {
                it as FileListFragment
            }?.folder?.let {
                FileManagerUtils.getDisplayName(it)
            }
        }
    }
}
