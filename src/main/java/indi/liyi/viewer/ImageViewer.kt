/*
 * Shows a list of images full screen in a pager, with side tap zones for paging, a controls
 * overlay, animated opening and closing transitions and a vertical drag that can dismiss the
 * viewer. `show` builds an adapter whose pages come from `createImageView`; that method binds each
 * image and runs the opening `ImageTransfer` once, for the requested page. Touches are checked in
 * `onInterceptTouchEvent`, and a vertical drag is handed to a `GestureHandler`. `onTouchEvent`
 * then feeds that handler each move and finally the release, whose animation callbacks come back
 * through `onGestureState`. `viewStatus` and `scrollLocked` are shared by transitions and gestures
 * so that neither starts while the other runs. Both closing paths end in `release`, which undoes
 * the event bus registration made in `init` and calls `closeCallback`.
 */
package indi.liyi.viewer

import alook.browser.UiUtils.isAndroidMOrLater
import alook.browser.UiUtils.setNavigationBarDark
import alook.browser.UiUtils.setStatusBarDark
import alook.browser.AppGlobals
import alook.browser.BaseActivity
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.files.FileManagerUtils
import alook.browser.runOnMainThread
import alook.browser.setVisibleOrInvisible
import alook.browser.widget.ItemSheetDialog
import alook.browser.UiUtils
import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.github.piasy.biv.view.BigImageView
import com.squareup.otto.Subscribe
import indi.liyi.viewer.ImageTransfer.OnTransCallback
import indi.liyi.viewer.controls.ViewerControls
import indi.liyi.viewer.gesture.GestureHandler
import indi.liyi.viewer.viewpager.ImagePagerAdapter
import indi.liyi.viewer.viewpager.ImageViewPager
import java.io.File
import kotlin.math.abs

/**
 * `dataList` is read by index everywhere. `localMode` changes how images are saved and opened.
 * `closeCallback` runs from `release`. `actionCallback` is what enables the close button.
 */
@SuppressLint("ViewConstructor")
class ImageViewer(
        private val activity: BaseActivity,
        private val dataList: List<ImageItem>,
        private val localMode: Boolean,
        private val closeCallback: () -> Unit,
        private val actionCallback: (() -> Unit)?) : FrameLayout(activity), ViewPager.OnPageChangeListener {
    /**
     * Each page is tagged with its position so that `currentItem` can find it again.
     */
    var viewPager : ImageViewPager
    private lateinit var leftZone : View
    private lateinit var rightZone : View
    private lateinit var controls : ViewerControls
    private var adapter : ImagePagerAdapter? = null
    /**
     * Created on the first vertical drag, using the view size at that moment; `release` resets it
     * and drops it.
     */
    private var gesture: GestureHandler? = null
    /**
     * Copied to a page only when above zero, so a value of 0 leaves the image view's own zoom
     * limits in place.
     */
    private var maxScale = 0F
    private var minScale = 0F
    /**
     * Set on ACTION_DOWN and kept for the whole touch sequence, so the later events of a touch
     * that began on the controls are never intercepted.
     */
    private var touchOnControls = false
    private var velocityTracker : VelocityTracker? = null
    /**
     * In `onInterceptTouchEvent` these hold the down position. `onTouchEvent` overwrites them on
     * each move, so `GestureHandler.move` receives the previous point.
     */
    private var touchStartX = 0F
    private var touchStartY = 0F
    private var dragging = false
    /**
     * Stops drag interception while a transition or gesture animation is running.
     */
    private var scrollLocked = false
    /**
     * Makes the opening transition run only once even though the adapter creates several pages;
     * only `release` clears it.
     */
    private var transitionStarted = false
    /**
     * Takes the values listed at `applyViewStatus`; `isShowing` tests for 3.
     */
    var viewStatus = 0
        private set
    private var transitionEnabled = true
    private var closeEnabled = true
    private var transitionDuration = 250L
    private var gestureEnabled = true
    // 1: dismiss towards the item, 2: dismiss by sliding
    private var dragDirection = 1
    init {
        setBackgroundColor(Color.BLACK)
        viewPager = ImageViewPager(context)
        // Neighbour pages are kept too, so `instantiateItem` runs for pos-1, pos and pos+1.
        viewPager.offscreenPageLimit = 1
        viewPager.addOnPageChangeListener(this)
        addView(viewPager, LayoutParams(-1, -1))
        val w = UiUtils.screenWidthDp
        // Zone width follows screen width. For example, a 500 dp screen is above 414 but not above
        // 768, so each zone is 68 dp wide.
        val rw = UiUtils.dpToPxRounded(if (w > 768) 88 else if (w > 414) 68 else 48)
        var lp = LayoutParams(rw, -1)
        leftZone = View(context)
        // Both zones are added after the pager, so they lie over its edges and catch taps there.
        addView(leftZone, lp)
        leftZone.setOnClickListener { showPrevious() }
        lp = LayoutParams(rw, -1)
        lp.gravity = Gravity.END
        rightZone = View(context)
        addView(rightZone, lp)
        rightZone.setOnClickListener { showNext() }
        controls = ViewerControls(this)
        controls.saveButton().setOnClickListener { saveCurrent() }
        controls.infoButton().setOnClickListener {
            // The item is looked up at click time, so it is always the page that is currently
            // shown.
            val item = dataList[currentPosition]
            activity.downloadImage(false, item.imageSrc, item.headers, item.referer) }
        controls.closeButton().setOnClickListener {
            close(true, object : OnTransCallback {
                override fun onStart() {}
                override fun onEnd() {
                    actionCallback?.invoke()
                }
                override fun onProgress(progress: Float) {}
            }) }
        // The close button runs the closing transition and then `actionCallback`, so without a
        // callback it is disabled.
        controls.closeButton().isEnabled = actionCallback != null
        // `release` undoes this registration. Until then the viewer keeps receiving `ImageItem`
        // events.
        AppGlobals.appEventBus.register(this)
    }
    private fun showNext() {
        val pos = currentPosition + 1
        // At the last page, a tap on the right zone changes the controls' visibility instead of
        // paging; `showPrevious` does the same at the first page.
        if (pos < dataList.size) viewPager.setCurrentItem(pos, true)
        else controls.rootView().setVisibleOrInvisible(true)
    }
    private fun showPrevious() {
        val pos = currentPosition - 1
        if (pos >= 0) viewPager.setCurrentItem(pos, true)
        else controls.rootView().setVisibleOrInvisible(true)
    }
    // 1, 2, 3: opening transition start, progress, end; 4, 5: closing start, progress; 0: closed
    private fun applyViewStatus(status: Int) {
        viewStatus = status
        // Status 1 locks gestures, 3 unlocks them, 4 also stops pager scrolling, and 0 restores
        // both. Statuses 2 and 5 are only recorded.
        when (status) {
            1 -> scrollLocked = true
            0 -> {
                viewPager.setScrollable(true)
                scrollLocked = false
            }
            3 -> scrollLocked = false
            4 -> {
                viewPager.setScrollable(false)
                scrollLocked = true
            }
        }
        // Below Android M only the status is updated. From M on, status 1 darkens the system bars
        // and status 0 hands their styling back to the activity.
        if (!isAndroidMOrLater()) return
        if (status == 1) {
            val window = activity.window ?: return
            window.statusBarColor = Color.BLACK
            setNavigationBarDark(window, false)
            window.navigationBarColor = 0xFF141414.toInt()
            setStatusBarDark(window, true)
            (activity as? BrowserActivity)?.setSystemBarCovers(Color.BLACK, 0xFF141414.toInt())
        } else if (status == 0)
            activity.applySystemBarStyle()
    }
    // 1, 2: drag start and move; 3..5 and 6..8: start, running and end of a gesture animation
    private fun updateControlsAlpha(state: Int) {
        // The controls are hidden as soon as a drag starts and shown again when the gesture
        // animation ends (5 or 8). States 3 and 6 lock gestures, and 4 and 7 change nothing.
        when(state) {
            1, 2 ->
                controls.rootView().alpha = 0F
            3 ->
                scrollLocked = true
            5 -> {
                scrollLocked = false
                controls.rootView().alpha = 1F
            }
            6 ->
                scrollLocked = true
            8 -> {
                scrollLocked = false
                controls.rootView().alpha = 1F
            }
        }
    }
    private fun release() {
        // A detached pager means the viewer was already released, so a second call returns early
        // instead of unregistering again and calling `closeCallback` twice.
        if (viewPager.parent == null) return
        AppGlobals.appEventBus.unregister(this)
        gesture?.reset()
        gesture = null
        scrollLocked = false
        transitionStarted = false
        adapter = null
        viewPager.adapter = null
        removeView(viewPager)
        removeView(controls.rootView())
        this.runOnMainThread()
        closeCallback.invoke()
    }
    fun saveCurrent() {
        // This only requests storage permission with this request code; no file is written here.
        activity.checkStoragePermission(R.id.gallery_view_save_current_request_code)
    }
    fun openCurrent() {
        val item = dataList[currentPosition]
        // A local image is copied into the gallery. Otherwise it is downloaded with the flag set
        // to true, whereas the info button passes false.
        if (localMode) {
            val file = File(item.imageSrc)
            FileManagerUtils.saveImageToGallery(activity, file)
        } else
            activity.downloadImage(true, item.imageSrc, item.headers, item.referer)
    }
    fun show(pos: Int, animation: Boolean, width: Int = 0, height: Int = 0, callback: OnTransCallback? = null) {
        // A position outside the list is ignored.
        if (pos < 0 || pos >= totalCount) return
        val item = dataList[pos]
        // For example, if the item is 0x0 and the call passes 300x200, the item becomes 300x200;
        // an item that is already 100x80 keeps its size.
        if (width != 0 && height != 0 && (item.width == 0 || item.height == 0)) // Fill in the size only when the item has none
        { item.width = width; item.height = height }
        viewPager.setScrollable(true)
        // A new adapter is built for each call. It captures `pos` and `callback` so that page
        // creation can tell which page gets the opening transition.
        adapter = object : ImagePagerAdapter(totalCount) {
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                    createImageView(container, position, pos, callback)
        }
        viewPager.adapter = adapter
        viewPager.currentItem = pos
        // Without a transition the viewer is marked shown at once. Info is filled with a null view
        // because the page may not exist yet.
        if (!transitionEnabled) {
            applyViewStatus(3)
            controls.updateInfo(null, item.referer, pos, totalCount)
        }
        // When animated, the controls' visibility is changed two seconds after showing.
        if (animation) UiUtils.runDelayed(2000L) {
            controls.rootView().setVisibleOrInvisible(false) }
    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // Saving is disabled for a local image that already lies under the pictures directory; the
        // long-press menu uses the same rule.
        controls.saveButton().isEnabled = !(localMode && dataList[position].imageSrc.startsWith(FileManagerUtils.getPicturesDir().path))
        controls.updateInfo(currentItem, dataList[position].referer, position, totalCount) }
    override fun onPageScrollStateChanged(state: Int) {}
    val currentItem: BigImageView?
        get() = viewPager.findViewWithTag<View>(currentPosition) as? BigImageView
    val currentPosition: Int
        get() = viewPager.currentItem
    val totalCount: Int
        get() = dataList.size
    @Subscribe
    @Suppress("unused")
    fun onImageShown(event: ImageItem) {
        // Any `ImageItem` posted on the bus triggers this, not only the current page's. It
        // refreshes the save button and info one millisecond later.
        UiUtils.runDelayed(1L) { onPageSelected(currentPosition) }
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var handled = super.onInterceptTouchEvent(ev)
        // Because `actionMasked` is already `action` with the mask applied, the `and` gives just
        // `actionMasked`.
        val action = ev.action and ev.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            // Touch started on the controls, leave the event alone
            if (controls.rootView().visibility == View.VISIBLE &&
                    isTouchInside(controls.bottomView(), ev.rawX.toInt(), ev.rawY.toInt())) {
                touchOnControls = true
                return handled
            } else
                touchOnControls = false
        } else if (touchOnControls) return handled // Ignore other events
        // While locked or disabled, interception is left to `FrameLayout`.
        if (scrollLocked || !gestureEnabled) return handled
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x
                touchStartY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Only handle single touch event
                if (ev.pointerCount != 1) return handled
                // The image can only be dragged while it is not zoomed in
                if ((currentItem?.ssiv?.scale ?: 1F) > (currentItem?.ssiv?.minScale ?: 1F)) return handled
                val dx = ev.x - touchStartX
                val dy = ev.y - touchStartY
                // Only a mostly vertical move counts. For example, dx=5 and dy=30 starts a drag,
                // while dx=30 and dy=5 is left to the pager. In slide mode, upward moves are
                // ignored.
                if (abs(dx) < abs(dy)) {
                    if (dragDirection == 2 && dy < 0) return handled
                    dragging = true
                    if (gesture == null) gesture = GestureHandler(width, height)
                    gesture?.start(dragDirection, background)
                    updateControlsAlpha(1)
                    // Returning true sends the rest of the touch to `onTouchEvent`.
                    handled = true
                }
                return handled
            }
        }
        return handled
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val index = event.actionIndex
        val action = event.action and event.actionMasked
        // The pointer id of the acting index is used to read the vertical velocity on release.
        val id = event.getPointerId(index)
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
                velocityTracker?.addMovement(event)
                if (gestureEnabled && dragging) {
                    gesture?.let {
                        it.move(touchStartX, touchStartY, event, currentItem)
                        updateControlsAlpha(2)
                    }
                }
                touchStartX = event.x
                touchStartY = event.y
            }
            MotionEvent.ACTION_UP -> {
                // Velocity is measured in pixels per second.
                velocityTracker?.computeCurrentVelocity(1000)
                if (gestureEnabled && dragging) {
                    gesture?.let {
                        dragging = false
                        // `dragging` is cleared first so later moves are not fed into the gesture.
                        // The handler's animation reports back through `onGestureState`.
                        it.release(currentItem, dataList[currentPosition],
                                velocityTracker?.getYVelocity(id) ?: 0F, object: OnTransCallback {
                            override fun onStart() { onGestureState("start") }
                            override fun onEnd() { onGestureState("end") }
                            override fun onProgress(progress: Float) { onGestureState("running") }
                        })
                    }
                }
                touchStartX = 0F
                touchStartY = 0F
                // The tracker is recycled on up and cancel, and a fresh one is obtained on the
                // next move.
                velocityTracker?.recycle()
                velocityTracker = null
            }
            MotionEvent.ACTION_CANCEL ->{
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
        return super.onTouchEvent(event)
    }
    fun close(animation: Boolean = true, callback: OnTransCallback? = null) {
        val item = currentItem
        // If closing is disabled or there is no page view, the viewer is released at once without
        // animation, but `callback.onEnd` still runs.
        if (!closeEnabled || item == null) {
            applyViewStatus(0)
            release()
            callback?.onEnd()
            return
        }
        val pos = currentPosition
        val trans = ImageTransfer(width, height)
        trans.attachView(item)
        trans.background = background
        trans.duration = transitionDuration
        // Direction 1 animates back towards the item's recorded place; any other value slides the
        // image out.
        if (dragDirection == 1)
            trans.closeToItem(dataList[pos], animation)
        else
            trans.closeSlide(dataList[pos])
        trans.setCallback(object : OnTransCallback {
            override fun onStart() {
                applyViewStatus(4)
                callback?.onStart()
            }
            override fun onEnd() {
                applyViewStatus(0)
                release()
                callback?.onEnd()
            }
            override fun onProgress(progress: Float) {
                applyViewStatus(5)
                callback?.onProgress(progress)
            }
        })
        trans.start()
    }
    /**
     * True only after the opening transition ends, or straight after `show` when transitions are
     * off.
     */
    fun isShowing(): Boolean = viewStatus == 3
    private fun onGestureState(state: String) {
        gesture?.let {
            // Gesture state 2 restores scrolling when its animation ends and keeps the viewer
            // open. States 3 and 4 release the viewer at the end. Other states do nothing.
            if (it.getState() == 2) {
                val event: Int = when (state) {
                    "start" -> 3
                    "running" -> 4
                    else -> 5
                }
                // "running" maps to 4 or 7, which leave scrolling as it is.
                when (event) {
                    3 -> {
                        viewPager.setScrollable(false)
                        scrollLocked = true
                    }
                    5 -> {
                        viewPager.setScrollable(true)
                        scrollLocked = false
                    }
                }
                updateControlsAlpha(event)
            } else if (it.getState() == 3
                    || it.getState() == 4) {
                val event: Int = when (state) {
                    "start" -> 6
                    "running" -> 7
                    else -> 8
                }
                when (event) {
                    6 -> {
                        viewPager.setScrollable(false)
                        scrollLocked = true
                    }
                    8 -> {
                        viewPager.setScrollable(true)
                        scrollLocked = false
                    }
                }
                updateControlsAlpha(event)
                if (state == "end") {
                    applyViewStatus(0)
                    release()
                }
            }
        }
    }
    private fun createImageView(container: ViewGroup, position: Int, currentPos: Int, callback: OnTransCallback?) : BigImageView {
        val item = BigImageView(container.context)
        // The view is attached before binding so that `viewPager.findViewWithTag` can find it.
        container.addView(item)
        bindImage(position, item)
        // Show animation
        if (transitionEnabled && !transitionStarted && currentPos == position) {
            transitionStarted = true
            val trans = ImageTransfer(width, height)
            trans.attachView(item)
            trans.setItem(dataList[position])
            trans.background = background
            trans.duration = transitionDuration
            trans.setCallback(object : OnTransCallback {
                override fun onStart() {
                    applyViewStatus(1)
                    callback?.onStart()
                }
                override fun onEnd() {
                    // Info is filled at the end with this view, since `currentItem` may not have
                    // resolved earlier.
                    controls.updateInfo(item, dataList[currentPos].referer, currentPos, totalCount)
                    applyViewStatus(3)
                    callback?.onEnd()
                }
                override fun onProgress(progress: Float) {
                    applyViewStatus(2)
                    callback?.onProgress(progress)
                }
            })
            trans.start()
        }
        return item
    }
    private fun bindImage(position: Int, item: BigImageView) {
        // `currentItem` relies on this tag to locate the page.
        item.tag = position
        if (maxScale > 0F)
            item.ssiv?.maxScale = maxScale
        if (minScale > 0F)
            item.ssiv?.minScale = minScale
        val imageItem = dataList[position]
        // Bind events
        item.setImageShownCallback(ImageShownPoster(imageItem))
        item.showImage(Uri.parse(imageItem.imageSrc))
        item.setOnClickListener { controls.toggleControls() }
        val inPictures = localMode && imageItem.imageSrc.startsWith(FileManagerUtils.getPicturesDir().path)
        // Neighbour pages are bound too, so only the current page updates the shared save button.
        if (position == currentPosition) controls.saveButton().isEnabled = !inPictures
        item.setOnLongClickListener {
            ItemSheetDialog.createEmptyDialog(activity, null).apply {
                addItemRes(R.string.save_to_pictures, false, inPictures) { saveCurrent() }
                addItemRes(R.string.share_image) {
                    // This is read at click time from the current page and shadows the page view
                    // named `item`.
                    val item = dataList[currentPosition]
                    activity.downloadImage(false, item.imageSrc, item.headers, item.referer)
                }
                show()
            }
            true
        }
    }
    private fun isTouchInside(v: View, rawX: Int, rawY: Int): Boolean {
        val location = IntArray(2).also { v.getLocationOnScreen(it) }
        // The edges count as inside: a touch exactly on the right or bottom edge matches.
        return (rawX >= location[0] && rawX <= location[0] + v.width
                && rawY >= location[1] && rawY <= location[1] + v.height)
    }
}
