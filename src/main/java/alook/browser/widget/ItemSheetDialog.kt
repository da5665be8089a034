/*
 * Builds an alert from a list of rows and shows it as a bottom-sheet fragment or, in incognito
 * mode with a live anchor view, as a PopupWindow placed by the anchor or at anchorX/anchorY.
 * Callers fill the rows with addItem or addItemRes, set activityRef and any title, message,
 * selectedItem and anchor fields, then call show. createContentView builds the shared content: the
 * popup path calls it directly, and the sheet path calls it later from
 * AlertSheetFragment.onCreateView with isSheet true. That call also stores the list view that
 * expandAndScrollToSelected scrolls. dismiss closes whichever window is open.
 */
package alook.browser.widget

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.singleLineCellHeight
import alook.browser.UiUtils.screenHeight
import alook.browser.UiUtils.screenWidth
import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.setBorderlessBackground
import alook.browser.setGradientRoundedBackground
import alook.browser.utils.DrawableFactory
import alook.browser.utils.ThemeColors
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
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Alert with a list of items, shown as a bottom sheet or as a popup anchored to a view.
 */
class ItemSheetDialog : DismissInterface {
    companion object : DialogLauncher()

    /**
     * Held weakly; show returns without showing anything once the activity has been collected.
     */
    internal var activityRef: WeakReference<FragmentActivity>? = null
    /**
     * Assigned only in createContentView and replaced on each call, so it refers to the latest
     * built list; expandAndScrollToSelected throws UninitializedPropertyAccessException if no
     * content view has been built yet.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Set only on the sheet path of show; expandAndScrollToSelected looks through it for the sheet
     * container, and finds none on the popup path.
     */
    private var bottomSheetFragment: AlertSheetFragment? = null
    internal var title: String? = null
    internal var message: String? = null
    /**
     * Compared by equality with the entries of items to find the row to scroll to; a value not in
     * items leaves the list where it is.
     */
    var selectedItem: CharSequence? = null
    /**
     * Set only on the popup path of show.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * When unset or collected, show uses the bottom sheet even in incognito mode.
     */
    internal var anchorViewRef: WeakReference<View>? = null
    /**
     * Used only on the popup path, and only when anchorY is also set: the popup is then placed
     * around this screen point instead of dropping from the anchor.
     */
    var anchorX: Int? = null
    var anchorY: Int? = null

    /**
     * Four parallel lists kept the same length by addItem, so index i in each describes row i.
     */
    internal val items = ArrayList<CharSequence>()
    internal val callbacks = ArrayList<(Int) -> Unit>()
    internal val itemFlags = ArrayList<Boolean>()
    internal val secondaryItemFlags = ArrayList<Boolean>()

    /**
     * Calling this when nothing is shown does nothing; clearing both references means a later show
     * starts from neither window.
     */
    override fun dismiss() {
        bottomSheetFragment?.dismiss()
        bottomSheetFragment = null
        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * The row is labelled with R.string.cancel and gets the no-op ItemClickHandler, so its
     * callback does nothing.
     */
    fun addCancelItem() {
        addItemRes(R.string.cancel, block = ItemClickHandler)
    }

    /**
     * Adds an item identified by a string resource.  Delegates to
     * `addItem` by resolving the string at call time.  The app
     * context is used to retrieve the resource string.
     */
    fun addItemRes(
        resId: Int,
        itemFlag: Boolean = false,
        secondaryItemFlag: Boolean = false,
        block: (Int) -> Unit,
    ) {
        // The label is resolved once, when the row is added, using the application context.
        val title = AppGlobals.appContext.getString(resId)
        addItem(title, itemFlag, secondaryItemFlag, block)
    }

    fun addItem(
        item: CharSequence,
        itemFlag: Boolean = false,
        secondaryItemFlag: Boolean = false,
        block: (Int) -> Unit,
    ) {
        // All four lists grow together to stay aligned. Duplicate labels are accepted, but
        // expandAndScrollToSelected uses indexOf and so only ever finds the first of them.
        items.add(item)
        callbacks.add(block)
        itemFlags.add(itemFlag)
        secondaryItemFlags.add(secondaryItemFlag)
    }

    /**
     * Returns null when there is no context; AlertSheetFragment then gets no view. isSheet chooses
     * the background and whether the spacer and close button are added.
     */
    fun createContentView(ctx: Context?, isSheet: Boolean): View? {
        ctx ?: return null
        // Children are added to this root in order: title, message, spacer, list, close button.
        // The root gets a weak reference to this dialog.
        return ctx.ankoView({ MenuBackEscapeDismissVerticalLayout(WeakReference(this@ItemSheetDialog), it) }, theme = 0) {
            var bgDrawable: android.graphics.drawable.Drawable
            val bg = ThemeColors.backgroundPrimary
            val r = UiUtils.commonCorner
            // The sheet gets a drawable with uniform corners; the popup gets the gradient rounded
            // background.
            if (isSheet) {
                bgDrawable = DrawableFactory.createUniformCornerDrawable(bg, r)
                background = bgDrawable
            } else {
                setGradientRoundedBackground(bg, r)
            }
            layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
            // Title
            if (title.isNullOrEmpty().not()) {
                textView {
                    text = title
                    textSize = 16f
                    textColor = ThemeColors.hintOnLight
                }.lparams(wrapContent, wrapContent) {
                    // The bottom margin is sideMargin when the title stands alone and 0 when a
                    // message follows, since the message adds its own top margin.
                    setMargins(
                        UiUtils.sideMargin,
                        UiUtils.commonMargin,
                        UiUtils.sideMargin,
                        if (message.isNullOrEmpty()) UiUtils.sideMargin else 0,
                    )
                }
            }
            // Message
            if (message.isNullOrEmpty().not()) {
                textView {
                    text = message
                    textSize = 14f
                    textColor = ThemeColors.tintColor
                }.lparams(wrapContent, wrapContent) {
                    setMargins(
                        UiUtils.sideMargin,
                        UiUtils.commonMargin,
                        UiUtils.sideMargin,
                        UiUtils.sideMargin,
                    )
                }
            }
            // Spacer
            if (isSheet && title.isNullOrEmpty() && message.isNullOrEmpty()) {
                // A sheet with no title or message gets a blank view, commonCorner tall, so the
                // first row does not begin right at the rounded top.
                view().lparams(matchParent, UiUtils.commonCorner)
            }
            // List
            recyclerView {
                // The adapter is given the whole dialog rather than copies of its lists.
                adapter = OptionsAdapter(this@ItemSheetDialog)
                layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            }.lparams(matchParent, wrapContent).also { recyclerViewLocal ->
                recyclerView = recyclerViewLocal
            }

            // Close
            if (isSheet) {
                // Only the sheet gets a close button; it calls dismiss, which also clears
                // bottomSheetFragment.
                imageButton {
                    setBorderlessBackground()
                    scaleType = ImageView.ScaleType.CENTER
                    setOnClickListener { this@ItemSheetDialog.dismiss() }
                    setImageResource(R.drawable.ic_action_dismiss)
                }.lparams(context.dip(57), UiUtils.bottomBarHeight) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        }
    }

    /**
     * Expand the bottom sheet (if shown) and scroll to the selected item.
     */
    fun expandAndScrollToSelected() {
        // First ensure the bottom sheet is fully expanded
        val sheet = bottomSheetFragment?.dialog?.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
        // This is null on the popup path or when the sheet dialog has no design_bottom_sheet view;
        // only the scroll then runs.
        if (sheet != null) {
            // The container is made transparent so only the content's own rounded background
            // shows.
            sheet.backgroundColor = Color.TRANSPARENT
            val behavior = BottomSheetBehavior.from(sheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Then scroll to the selected item
        val position = items.indexOf(selectedItem)
        // This skips both not-found (-1) and row 0, which a freshly built list already shows at
        // the top; for example, a selectedItem equal to items[3] scrolls to position 3.
        if (position > 0) {
            recyclerView.scrollToPosition(position)
        }
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun show() {
        // If the activity has been collected, nothing is shown and no exception is thrown.
        val activity = activityRef?.get() ?: return
        // Exceptions raised while building or showing are printed and not rethrown, so the alert
        // simply does not appear.
        try {
            val anchorView = anchorViewRef?.get()
            // Both conditions are needed for the popup; otherwise the bottom sheet is used.
            if (AppGlobals.incognito && anchorView != null) {
                // Show a popup anchored to the triggering view
                val location = IntArray(2)
                anchorView.getLocationOnScreen(location)
                val anchorLeft = location[0]
                val anchorTop = location[1]
                // The size is measured from the first child of the content view and falls back to
                // UiUtils.screenWidth (and screenHeight below) when that view is missing or has no
                // child.
                val screenWidth = (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.width
                    ?: UiUtils.screenWidth
                val screenHeight = (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.height
                    ?: UiUtils.screenHeight

                // For example, with a width of 1080 and anchorLeft 300, the anchor counts as on
                // the left, so the popup aligns to the start and is shifted right by commonMargin.
                val isLeftSide = anchorLeft < screenWidth / 2
                // This is a rough estimate: every row is taken as singleLineCellHeight tall, and
                // the title and message heights are ignored.
                val estimatedHeight = items.size * singleLineCellHeight
                // The width is 288dp converted to pixels, or the screen width if that is narrower.
                val popupWidth = minOf(screenWidth, UiUtils.dpToPxRounded(288))

                val view = createContentView(activity, false)
                val popup = PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                popupWindow = popup
                popup.isOutsideTouchable = true
                // Because the popup is focusable and outside-touchable, a touch outside it
                // dismisses it.
                popup.isFocusable = true
                popup.elevation = UiUtils.popupWindowElevation

                // Gravity.CENTER offsets are measured from the screen centre. For example, with a
                // 1080x1920 screen, anchorX 200, anchorY 500 and an estimated height of 600, the
                // offsets are (-340, -160), which puts the centre at (200, 800) and the top edge
                // at anchorY.
                if (anchorX != null && anchorY != null) {
                    // Center the popup at the given screen position
                    popup.showAtLocation(
                        anchorView,
                        Gravity.CENTER,
                        anchorX!! - screenWidth / 2,
                        anchorY!! - screenHeight / 2 + estimatedHeight / 2,
                    )
                } else {
                    // If dropping below the anchor would run past the bottom, the popup is raised
                    // by its estimated height and overlaps the anchor. For example, anchorTop 1500
                    // plus 600 is 2100, which is more than 1920, so yOffset is -600.
                    val yOffset = if (anchorTop + estimatedHeight > screenHeight) {
                        popup.overlapAnchor = true
                        -estimatedHeight
                    } else {
                        0
                    }
                    // The horizontal offset moves the popup inward from the anchor edge that
                    // matches its gravity.
                    val xOffset = if (isLeftSide) UiUtils.commonMargin else -UiUtils.commonMargin
                    val gravity = if (isLeftSide) Gravity.START else Gravity.END
                    popup.showAsDropDown(anchorView, xOffset, yOffset, gravity)
                }

                // Scroll to the selected item on the main thread
                UiUtils.postToMainThread(ExpandSheetAction(this@ItemSheetDialog))
            } else {
                // Standard bottom sheet behavior
                bottomSheetFragment = AlertSheetFragment().apply {
                    // The fragment keeps a strong copy through the alertRef setter.
                    alertRef = WeakReference(this@ItemSheetDialog)
                }
                // The fragment builds its view later through createContentView, so recyclerView is
                // not set until the transaction runs.
                bottomSheetFragment!!.show(activity.supportFragmentManager, "BottomSheetAlert")
            }
        } catch (e: Exception) {
            // The exception is only printed; no state is rolled back, so popupWindow may already
            // have been assigned.
            e.printStackTrace()
        }
    }
}
