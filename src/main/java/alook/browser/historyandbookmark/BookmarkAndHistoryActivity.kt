/*
 * Hosts a two-page screen, with bookmarks on page 0 and history on page 1, and a top toolbar
 * holding an order toggle, a segmented control and a done button. Only the segmented control
 * changes the page. The pager adapter builds the root BookmarkListFragment and a HistoryFragment
 * and makes this activity the delegate of both, so list events come back through onBookmarkOpened,
 * onUrlOpened, onEditModeChanged and onClearAll. Opening a folder stacks another
 * BookmarkListFragment, tagged "BookmarkFolder", over the whole root layout. Reloads and back
 * handling look for that tag first and fall back to the root list. Choosing a URL returns it to
 * the caller and closes the screen.
 */
package alook.browser.historyandbookmark

import alook.browser.UiUtils.commonMargin
import alook.browser.AppGlobals
import alook.browser.ExportBookmarkBaseActivity
import alook.browser.R
import alook.browser.beginAnimatedTransaction
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.bottomIconSize
import alook.browser.findModelByUuid
import alook.browser.model.BookmarkFolder
import alook.browser.setBorderlessBackground
import alook.browser.setStrokeLight
import alook.browser.setStrokeMedium
import alook.browser.setTextSizeSp
import alook.browser.setVisibleOrInvisible
import alook.browser.utils.ThemeColors
import alook.browser.widget.SegmentedControlInterface
import alook.browser.widget.ToolbarLayout
import alook.browser.widget.UISegmentedControl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent

class BookmarkAndHistoryActivity : ExportBookmarkBaseActivity(), SegmentedControlInterface,
    BookmarkHistoryDelegate {

    private lateinit var doneBtn: TextView
    private lateinit var orderButton: TextView
    private lateinit var viewPagerAdapter: BookmarkHistoryPagerAdapter
    private lateinit var viewPager: NoScrollViewPager
    /**
     * This is the root bookmark list, set only when the adapter builds page 0. Until then it is
     * null, which is why every use goes through a safe call.
     */
    private var bookmarkFolder: BookmarkListFragment? = null
    /**
     * It is public because PageSelectListener writes its currentPage whenever the pager changes
     * page.
     */
    lateinit var uiSegmentedControl: UISegmentedControl

    private inner class BookmarkHistoryPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            // Page 0 is bookmarks and page 1 is history, in the same order as tabItems in
            // onCreate.
            return 2
        }

        override fun getItem(position: Int): Fragment {
            val fragment = if (position == 0) {
                BookmarkListFragment().also {
                    bookmarkFolder = it
                }
            } else {
                HistoryFragment()
            }
            // Both pages report their list events back to this activity through the delegate.
            fragment.setBookmarkDelegate(this@BookmarkAndHistoryActivity)
            return fragment
        }
    }

    /**
     * isBookmarkAscending is shared through BookmarkListFragment, so the toggle affects every bookmark
     * list, not only the visible one.
     */
    private fun onOrderClick(view: View) {
        // toggle order
        BookmarkListFragment.isBookmarkAscending = !BookmarkListFragment.isBookmarkAscending
        updateOrderButton()
        reloadBookmarkFolder()
    }

    private fun onDoneClick(view: View) {
        finish()
    }

    private fun reloadBookmarkFolder() {
        // A folder pushed under the "BookmarkFolder" tag takes priority over the root list. If
        // neither exists, nothing reloads.
        val bookmarkFolder = (this.supportFragmentManager.findFragmentByTag("BookmarkFolder")
                as? BookmarkListFragment) ?: this.bookmarkFolder ?: return
        bookmarkFolder.reloadSites()
    }

    private fun updateOrderButton() {
        val isBookmark = uiSegmentedControl.currentPage == 0
        orderButton.setVisibleOrInvisible(isBookmark)
        // The label names the order that a tap would switch to, so while the list is ascending it
        // reads "descending".
        orderButton.textResource = if (BookmarkListFragment.isBookmarkAscending) R.string.descending else R.string.ascending
    }

    override fun onEditModeChanged(editMode: Boolean) {
        // The done button is hidden while a list is in edit mode and shown again when editing
        // ends.
        doneBtn.setVisibleOrInvisible(!editMode)
    }

    override fun onBookmarkOpened(folder: BookmarkFolder) {
        val fragment = BookmarkListFragment()
        fragment.currentFolder = folder
        fragment.setBookmarkDelegate(this)
        // add rather than replace keeps the parent list underneath. The tag lets
        // reloadBookmarkFolder and callSuperOnBackPressed find this fragment, and the back-stack
        // entry lets the back button pop it.
        val transaction = supportFragmentManager.beginAnimatedTransaction(false)
        transaction.add(R.id.bookmark_history_root_id, fragment, "BookmarkFolder")
        transaction.addToBackStack("BookmarkFolder")
        transaction.commit()
    }

    override fun onUrlOpened(url: String) {
        val data = Intent()
        // The caller reads the chosen address from the "url" extra of the result.
        data.putExtra("url", url)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onClearAll() {
        // Only the root list reloads here. A pushed folder is not refreshed.
        bookmarkFolder?.reloadSites()
    }

    /**
     * 1011 must match the code passed by ChooseFileAction. This screen finishes before the chosen
     * URI goes to the current activity; a cancelled pick passes nothing on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result of the bookmark file chooser
        if (requestCode == 1011) {
            finish()
            if (resultCode == Activity.RESULT_OK) {
                AppGlobals.currentActivity?.processIncomingUri(data?.data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window pans instead of resizing when the soft keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val tabItems = arrayListOf(getString(R.string.bookmarks), getString(R.string.history))
        // This keeps a reference to the activity, because inside the layout lambdas "this" refers
        // to the view being built.
        val activity = this
        frameLayout {
            id = R.id.bookmark_history_root_id
            val toolbarLayout = ankoView({ ToolbarLayout(it, false, false) }, theme = 0) {
                orderButton = ankoView({ TextView(it, null) }, theme = 0) {
                    // The real label is set later by updateOrderButton, which onResume calls.
                    text = ""
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.tintColor, ThemeColors.pressedColor, ThemeColors.disabledColor))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    setOnClickListener { onOrderClick(it) }
                }.lparams(wrapContent, matchParent) {
                    marginStart = commonMargin
                }
                ankoView({ UISegmentedControl(tabItems, it) }, theme = 0) {
                    uiSegmentedControl = this
                    listener = activity
                }.lparams(wrapContent, bottomIconSize) {
                    gravity = Gravity.CENTER
                }
                val doneText: String? = AppGlobals.appContext.getString(R.string.done)
                doneBtn = ankoView({ TextView(it, null) }, theme = 0) {
                    if (doneText != null) text = doneText
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeMedium()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.tintColor, ThemeColors.pressedColor, ThemeColors.disabledColor))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    setOnClickListener { onDoneClick(it) }
                }.lparams(wrapContent, matchParent) {
                    gravity = Gravity.END
                    marginEnd = commonMargin
                }
            }
            // The pager below gets a top margin of the same height, so it starts under this
            // toolbar.
            toolbarLayout.lparams(matchParent, bottomBarHeight)

            viewPager = ankoView({ NoScrollViewPager(it) }, theme = 0) {
                id = R.id.bookmark_history_viewpager
                viewPagerAdapter = BookmarkHistoryPagerAdapter(supportFragmentManager)
                adapter = viewPagerAdapter
                // The pager ignores touch, so pages change only through onSegmentSelected. This listener
                // mirrors them back to the segmented control.
                onPageChangeListener {
                    val lis = PageSelectListener(activity)
                    onPageSelected(lis)
                }
            }.lparams(matchParent, matchParent) {
                topMargin = bottomBarHeight
            }
        }

        val extras = this.intent.extras
        // When the caller asks for history, the screen opens on page 1, and the page listener then
        // moves the segmented control to match.
        if (extras?.getBoolean("history") == true) {
            viewPager.currentItem = 1
        }
    }

    override fun onResume() {
        super.onResume()
        // When pendingRun is set, the folder whose uuid BookmarkListFragment last stored is
        // reopened if that uuid still resolves. Otherwise the visible list reloads.
        if (pendingRun) {
            val item = BookmarkListFragment.currentFolderUuid
                ?.findModelByUuid()
            if (item != null) onBookmarkOpened(item)
        } else {
            reloadBookmarkFolder()
        }
        updateOrderButton()
    }

    override fun callSuperOnBackPressed() {
        // The checks run in this order. A pushed folder in edit mode only leaves edit mode, and
        // the press is consumed. Any other pushed folder first reloads the root list so it shows
        // changes made inside, then super pops it.
        val fragment = supportFragmentManager.findFragmentByTag("BookmarkFolder")
                as? BookmarkListFragment
        if (fragment?.isInEditMode() == true) {
            fragment.toggleEditMode()
            return
        }

        if (fragment != null) {
            bookmarkFolder?.reloadSites()
        } else if (viewPager.currentItem == 0 && bookmarkFolder?.isInEditMode() == true) {
            bookmarkFolder?.toggleEditMode()
            return
        }
        updateOrderButton()
        super.callSuperOnBackPressed()
    }

    override fun onSegmentSelected(page: Int) {
        viewPager.currentItem = page
        // The done button shows on the history page, or on bookmarks when the root list is not
        // editing. If the root list is still null, null == false is false, so page 0 hides the
        // button.
        doneBtn.setVisibleOrInvisible(page == 1 || bookmarkFolder?.isInEditMode() == false)
        updateOrderButton()
    }
}
