package alook.browser.menu

import alook.browser.UiUtils.AndroidMiniTouchSize
import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.halfCommonMargin
import alook.browser.UiUtils.popupWindowElevation
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.UiUtils.screenWidth
import alook.browser.AppGlobals
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.TourState
import alook.browser.clearClickListeners
import alook.browser.createImageButton
import alook.browser.setBorderlessBackground
import alook.browser.setGradientRoundedBackground
import alook.browser.setSelectableBackground
import alook.browser.setStrokeMedium
import alook.browser.tab.PrivateMode
import alook.browser.tab.TabController
import alook.browser.utils.DrawableFactory
import alook.browser.utils.ThemeColors
import alook.browser.widget.DismissInterface
import alook.browser.widget.MenuBackEscapeDismissVerticalLayout
import alook.browser.widget.UIPageControl
import alook.browser.UiUtils
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Shows the menu either as an anchored PopupWindow in incognito mode or as a PreviewFragment sheet
 * otherwise.
 */
class BrowserMenuPopup(private val anchor: View, private val tab: TabController) :
    DismissInterface {
    private var rootLayout: ViewGroup? = null
    private var titleView: TextView? = null
    internal var pageControl: UIPageControl? = null
    internal var pager: ViewPager? = null
    private var popupWindow: PopupWindow? = null
    private var bottomSheet: PreviewFragment? = null
    /**
     * Built once from the tab when the popup is created.
     */
    internal var items: ArrayList<MenuItem2> = MenuItems.getMenuItems(tab)

    /**
     * Closes whichever form was shown, then drops all view references.
     */
    override fun dismiss() {
        popupWindow?.dismiss()
        bottomSheet?.dismiss()
        clearReferences()
    }

    /**
     * Runs from both dismiss and onHidden, so every step tolerates already-null fields. The
     * pager's adapter is cleared before the pager reference is dropped.
     */
    fun clearReferences() {
        popupWindow = null
        bottomSheet = null
        pager?.clearOnPageChangeListeners()
        pager?.adapter = null
        pager = null
        rootLayout?.let { it.clearClickListeners() }
        rootLayout = null
    }

    fun createMenuView(context: Context?, showShareButton: Boolean): View? {
        // Without a context no view is built and null is returned.
        context ?: return null
        // Listeners reach the popup only through this weak reference, so views left behind do not
        // pin it.
        val ref = WeakReference(this)
        val layout = context.ankoView({ MenuBackEscapeDismissVerticalLayout(WeakReference(this@BrowserMenuPopup), it) }, 0) {
            val radius = UiUtils.dpToPxRounded(18)
            val color = ThemeColors.backgroundPrimary
            if (showShareButton) {
                background = DrawableFactory.createUniformCornerDrawable(color, radius)
            } else {
                setGradientRoundedBackground(color, radius)
            }
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
            frameLayout {
                // Title margins equal this width on both sides, keeping the text clear of the
                // shield and more buttons.
                val buttonWidth = AndroidMiniTouchSize + commonMargin
                createImageButton(
                    if (PrivateMode.isPrivateMode()) R.drawable.urlbar_shield_private else R.drawable.urlbar_shield,
                    ShieldButtonSetup(ref)
                ).layoutParams = FrameLayout.LayoutParams(buttonWidth, matchParent)
                ref.get()?.apply {
                    titleView = textView {
                        setText(R.string.search_or_enter_address)
                        textSize = 15.5f
                        setStrokeMedium()
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        singleLine = true
                        setPaddingRelative(0, 2, commonMargin, 0)
                        textColor = ThemeColors.statusBarColor
                        setSelectableBackground()
                        setOnClickListener {
                            onSearchClick(ref, it)
                        }
                    }.lparams(matchParent, matchParent) {
                        marginStart = buttonWidth
                        marginEnd = buttonWidth
                    }
                }
                createImageButton(R.drawable.menu_more, MoreButtonSetup(ref)).layoutParams =
                    FrameLayout.LayoutParams(buttonWidth, matchParent).apply {
                        gravity = Gravity.END
                    }
            }.layoutParams = LinearLayout.LayoutParams(matchParent, AndroidMiniTouchSize)
            val menuPager = viewPager {
                setPadding(commonMargin, 0, commonMargin, 0)
                adapter = GridPagerAdapter(this@BrowserMenuPopup)
                onPageChangeListener(PageListenerSetup(ref))
            }
            menuPager.layoutParams = LinearLayout.LayoutParams(matchParent, dip(190))
            ref.get()?.pager = menuPager
            ref.get()?.apply {
                // The adapter was assigned in the viewPager block above. The dot count is fixed
                // here from the item count, e.g. 17 items give 3 dots.
                val pageCount = menuPager.adapter!!.count
                val control = this@ankoView.ankoView({ UIPageControl(false, pageCount, it) }, 0) {}
                control.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                    bottomMargin = halfCommonMargin
                }
                this.pageControl = control
            }
            frameLayout {
                linearLayout {
                    imageButton {
                        setOnClickListener { onSendClick(ref, it) }
                        setBorderlessBackground()
                        imageResource = R.drawable.menu_share
                        setColorFilter(ThemeColors.iconSecondary)
                    }.lparams(matchParent, matchParent) {
                        weight = 1f
                    }
                    imageButton {
                        setOnClickListener { onBackClick(ref, it) }
                        setBorderlessBackground()
                        // Without the share layout this button gets no image but still dismisses
                        // on click.
                        if (showShareButton) {
                            imageResource = R.drawable.menu_back
                        }
                        setColorFilter(ThemeColors.iconSecondary)
                    }.lparams(matchParent, matchParent) {
                        weight = 1f
                    }
                    frameLayout {
                        imageButton {
                            setOnClickListener { onQuitClick(ref, it) }
                            setBorderlessBackground()
                            imageResource = R.drawable.menu_quit
                            setColorFilter(ThemeColors.iconSecondary)
                        }.lparams(iosMiniTouchSize, matchParent) {
                            gravity = Gravity.CENTER
                        }
                    }.lparams(matchParent, matchParent) {
                        weight = 1f
                    }
                }.lparams(matchParent, matchParent)
            }.layoutParams = LinearLayout.LayoutParams(matchParent, bottomBarHeight)
        }
        // Kept so clearReferences can strip the click listeners later.
        rootLayout = layout
        return layout
    }

    private fun onSendClick(ref: WeakReference<BrowserMenuPopup>, v: View) {
        ref.get()?.dismissWithAction(MenuAction.SEND)
    }

    private fun onBackClick(ref: WeakReference<BrowserMenuPopup>, v: View) {
        ref.get()?.dismiss()
    }

    private fun onQuitClick(ref: WeakReference<BrowserMenuPopup>, v: View) {
        ref.get()?.dismissWithAction(MenuAction.QUIT)
    }

    fun getAnchorView(): View {
        return anchor
    }

    /**
     * Called when the popup window is dismissed. Resets tour flags, then runs the bus call and
     * clears references.
     */
    fun onHidden() {
        if (TourState.readerTipShown) {
            TourState.readerTipShown = false
            UiUtils.runDelayed(200L, ResetStateAction)
        }
        TourState.tourCompleted = false
        AppGlobals.runSafely(UnregisterMenuAction(this))
        clearReferences()
        AppGlobals.currentActivity?.setTabPersistence(null)
    }

    fun syncPagerPosition() {
        // Priority order: ad-block tip scrolls to page 1 after 350 ms; reader tip or pending tour
        // forces page 0; otherwise a stored non-zero page is restored.
        if (TourState.adBlockTipShown) {
            UiUtils.runDelayed(350L, ShowSecondPageAction(this))
        } else if (TourState.readerTipShown || TourState.tourPending) {
            pager?.setCurrentItem(0)
        } else if (MenuItems.getMenuSpace() != 0) {
            pager?.setCurrentItem(MenuItems.getMenuSpace())
        }
        // Fills the title once directly, without waiting for a posted event.
        updateMenuTitle(TitleChangedEvent())
        AppGlobals.appEventBus.register(this)
    }

    /**
     * Otto calls this for each posted TitleChangedEvent. The title is copied from the current
     * activity and becomes empty when there is none.
     */
    @Subscribe
    fun updateMenuTitle(e: TitleChangedEvent) {
        titleView?.let {
            it.text = AppGlobals.currentActivity?.titleTextView?.text
        }
    }

    fun show(activity: BrowserActivity) {
        if (AppGlobals.incognito) {
            // Uses the content root's width, falling back to the screen width when it is missing;
            // the popup is capped at 414 dp.
            val width = (activity.findViewById<View>(android.R.id.content) as? ViewGroup)
                ?.getChildAt(0)?.width ?: screenWidth
            popupWindow = PopupWindow(createMenuView(activity, false),
                minOf(width, UiUtils.dpToPxRounded(414)), ViewGroup.LayoutParams.WRAP_CONTENT)
            val ref = WeakReference(this)
            popupWindow!!.apply {
                isOutsideTouchable = true
                isFocusable = true
                elevation = popupWindowElevation
                showAsDropDown(getAnchorView(), AndroidMiniTouchSize / 2, 0, Gravity.END)
                // Dismissing by outside touch or back also reaches onHidden, through the weak
                // reference.
                setOnDismissListener { onMenuHidden(ref) }
            }
            // Only the popup path syncs here.
            syncPagerPosition()
        } else {
            bottomSheet = PreviewFragment().apply {
                setPresenterRef(WeakReference(this@BrowserMenuPopup))
                show(activity.supportFragmentManager, "Menu")
            }
        }
    }

    internal fun closeMenuDelayed() {
        dismissAfter(DismissActivityMenuAction)
    }

    /**
     * Dismisses first, then waits 70 ms before running the action.
     */
    private fun dismissAfter(action: () -> Unit) {
        dismiss()
        UiUtils.runDelayed(70L, action)
    }

    internal fun dismissWithAction(action: MenuAction) {
        dismissAfter(HandlerActionRunner(action))
    }
}

private fun onMenuHidden(ref: WeakReference<BrowserMenuPopup>) {
    ref.get()?.onHidden()
}

private fun onSearchClick(ref: WeakReference<BrowserMenuPopup>, v: View) {
    ref.get()?.dismissWithAction(MenuAction.ENTER_SEARCH)
}
