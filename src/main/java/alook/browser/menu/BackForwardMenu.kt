/*
 * Builds and shows a back/forward history menu for a web view. loadHistory must run first: it
 * copies the web view's navigation history into items, newest first, and sets currentIndex.
 * createView then builds a list whose adapter is handed this menu object. show uses a popup window
 * in incognito mode and a bottom sheet fragment otherwise. Dismissing the popup calls release,
 * which drops the views and listeners.
 */
package alook.browser.menu

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.popupWindowElevation
import alook.browser.UiUtils.singleLineCellHeight
import alook.browser.UiUtils.SiteCellHeight
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.screenWidth
import alook.browser.AppGlobals
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.clearClickListeners
import alook.browser.getRedirectTarget
import alook.browser.getUrlParam
import alook.browser.isSpecialUrl
import alook.browser.setBorderlessBackground
import alook.browser.setGradientRoundedBackground
import alook.browser.utils.DrawableFactory
import alook.browser.utils.ThemeColors
import alook.browser.widget.DismissInterface
import alook.browser.widget.MenuBackEscapeDismissVerticalLayout
import alook.browser.UiUtils
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.torbelix.xwalk.refactor.XWalkView
import java.lang.ref.WeakReference
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.wrapContent

class BackForwardMenu : DismissInterface {
    /**
     * History entries in display order, newest first. The field is lateinit, so adjustSheet fails
     * if loadHistory has not run yet.
     */
    internal lateinit var items: ArrayList<NavigationItem>
    lateinit var selectCallback: (Int) -> Unit
    private lateinit var recyclerView: RecyclerView
    internal var visibleLimit = 0
    private var popupWindow: PopupWindow? = null
    private var sheetFragment: NavigationSheetFragment? = null
    /**
     * Position of the current page within items. It is -1 until loadHistory runs. With an empty
     * history, loadHistory turns it into 0 - 1 - (-1) = 0.
     */
    internal var currentIndex = -1
    internal val displayMode = 1
    private var rootLayout: ViewGroup? = null

    /**
     * Closes whichever presentation exists. Both are nullable, so the call does nothing if neither
     * was shown.
     */
    override fun dismiss() {
        popupWindow?.dismiss()
        sheetFragment?.dismiss()
    }

    /**
     * recyclerView is lateinit, so this throws if createView never ran. Clearing the adapter and
     * the click listeners stops the views from keeping references back to this menu.
     */
    fun release() {
        popupWindow = null
        sheetFragment = null
        recyclerView.adapter = null
        rootLayout?.let { root ->
            root.clearClickListeners()
        }
        rootLayout = null
    }

    /**
     * Returns null without a context. showCloseButton picks uniform corners plus a close button
     * (true) or a gradient rounded background without one (false).
     */
    fun createView(context: Context?, showCloseButton: Boolean): View? {
        if (context == null) return null
        val thiz = WeakReference(this)
        // The layout is given this menu only through a WeakReference, the same way the close
        // button reaches it.
        rootLayout = context.ankoView({ MenuBackEscapeDismissVerticalLayout(WeakReference(this), it) }, theme = 0) {
            layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
            backgroundColor = ThemeColors.toolbarColor
            if (showCloseButton)
                background = DrawableFactory.createUniformCornerDrawable(ThemeColors.backgroundPrimary, UiUtils.commonCorner)
            else
                setGradientRoundedBackground(ThemeColors.backgroundPrimary, UiUtils.commonCorner)

            recyclerView {
                // The adapter gets this menu itself, not a copy of items.
                adapter = NavigationAdapter(this@BackForwardMenu)
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }.apply {
                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                // Kept so that adjustSheet can scroll the list and release can detach the adapter.
                recyclerView = this
            }

            if (showCloseButton) {
                imageButton {
                    setBorderlessBackground()
                    scaleType = ImageView.ScaleType.CENTER
                    setImageResource(R.drawable.ic_action_dismiss)
                    setOnClickListener {
                        thiz.get()?.dismiss()
                    }
                }.layoutParams = LinearLayout.LayoutParams(dip(57), bottomBarHeight).apply {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                }
            }
        }
        return rootLayout!!
    }

    /**
     * Looks up the Material bottom-sheet container in the window's root view. If it is found, it
     * clears the container background and sets the peek height to one single-line cell plus 5.5
     * site cells, so half of a sixth row shows. When currentIndex is above 4, or there are exactly
     * 5 items, the sheet is expanded.
     */
    fun adjustSheet() {
        val bottomSheet = rootLayout?.rootView?.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            val behavior = (bottomSheet.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*>
            if (behavior != null) {
                val maxHeight = (singleLineCellHeight + SiteCellHeight * 5.5).toInt()
                behavior.peekHeight = maxHeight
                if (currentIndex > 4 || items.size == 5) behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // This runs even when no sheet is found. For example, with currentIndex 7 the list scrolls
        // to position 8.
        if (currentIndex > 4 || items.size == 5) recyclerView.scrollToPosition(currentIndex + 1)
    }

    /**
     * Each kept entry stores its original history index i, so a pick can still map to the real
     * history position.
     */
    fun loadHistory(webView: XWalkView) {
        items = ArrayList()
        val size = webView.navigationHistory.size()
        val current = webView.navigationHistory.currentIndex
        if (size > 0) {
            repeat(size) { i ->
                val item = webView.navigationHistory.getItemAt(i)
                var url = item.url
                // Uses the redirect target if there is one, then the URL parameter, and otherwise
                // the raw URL.
                url = url.getRedirectTarget() ?: url.getUrlParam ?: url
                // Skip empty and skipped URLs unless it is the current page
                if (i == current || (!url.isNullOrEmpty() && !url.isSpecialUrl)) {
                    items.add(
                        NavigationItem(
                            url,
                            item.title,
                            i
                        )
                    )
                    if (i == current) currentIndex = items.size - 1
                }
            }
        }
        // Reverse the history order and remap the current index
        items.reverse()
        // Example: 4 entries are kept and the current page was added second (index 1). After the
        // reverse it sits at 4 - 1 - 1 = 2.
        currentIndex = items.size - 1 - currentIndex
    }

    /**
     * In incognito mode the popup is at most 414dp wide, or the content width if that is smaller.
     * It aligns to the anchor's side of the screen. Example: with content 1080px wide and the
     * anchor at x = 900, startAtLeft is false, so the popup uses Gravity.END and a negative
     * margin.
     */
    fun show(activity: BrowserActivity, anchor: View) {
        if (AppGlobals.incognito) {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            val content = activity.findViewById<View>(android.R.id.content) as? ViewGroup
            val contentWidth = content?.getChildAt(0)?.width ?: screenWidth
            val width = contentWidth.coerceAtMost(UiUtils.dpToPxRounded(414))
            val startAtLeft = location[0] < (contentWidth / 2)
            popupWindow = PopupWindow(createView(activity, false), width, ViewGroup.LayoutParams.WRAP_CONTENT)
            val thiz = WeakReference(this)
            popupWindow!!.apply {
                isOutsideTouchable = true
                isFocusable = true
                elevation = popupWindowElevation
                // Only the popup path releases on dismissal.
                setOnDismissListener {
                    thiz.get()?.release()
                }
                showAsDropDown(
                    anchor,
                    if (startAtLeft) UiUtils.commonMargin else -UiUtils.commonMargin,
                    0,
                    if (startAtLeft) Gravity.START else Gravity.END
                )
            }
            // Called after the popup is shown, so the list already exists and can be scrolled to
            // the current entry.
            adjustSheet()
        } else {
            sheetFragment = NavigationSheetFragment()
            // The fragment holds this menu weakly and is shown under the tag "BackForward".
            sheetFragment!!.sheetRef = WeakReference(this)
            sheetFragment!!.show(activity.supportFragmentManager, "BackForward")
        }
    }
}
