/*
 * Shows a book that BookLoader parses on a background thread, as pages in a ViewPager whose
 * positions are effectively unbounded. Each page is rendered relative to the Book record's current
 * chapter and page index: the current position shows the record's page, and neighbouring positions
 * show the page after or before it. Chapter text is split into pages by laying it out in a hidden
 * measuring TextView, and the pages are cached on each Chapter until a style, padding or
 * configuration change clears the cache and repaginates. Taps on screen zones and the volume keys
 * turn pages, a centre tap fades the toolbars in or out, and the reading position is serialized on
 * every pause.
 */
package alook.browser.ebook

import alook.browser.widget.alert
import alook.browser.AppGlobals
import alook.browser.UiUtils.margin10
import alook.browser.BaseActivity
import alook.browser.CounterHolder
import alook.browser.R
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.DarkModeManager
import alook.browser.UiUtils.DIP14
import alook.browser.UiUtils.dpToPxRoundedF
import alook.browser.UiUtils.dpToPxRounded
import alook.browser.getLowerExtension
import alook.browser.UiUtils.getStatusBarHeight
import alook.browser.UiUtils.sideMargin
import alook.browser.isVisible
import alook.browser.readFileDetectCharset
import alook.browser.UiUtils.runDelayed
import alook.browser.UiUtils.screenWidthDp
import alook.browser.setBorderlessBackground
import alook.browser.setHidden
import alook.browser.UiUtils.setNavigationBarDark
import alook.browser.setStrokeLight
import alook.browser.setStrokeMedium
import alook.browser.setFillNoStroke
import alook.browser.setTextSizeSp
import alook.browser.setVisibleOrInvisible
import alook.browser.showTimedHudRes
import alook.browser.serialize
import alook.browser.ebook.epub.BookLoader
import alook.browser.ebook.model.Book
import alook.browser.ebook.model.Chapter
import alook.browser.files.FileHistory
import alook.browser.files.FileManagerUtils
import alook.browser.utils.ThemeColors
import alook.browser.widget.ToolbarLayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.kaopiz.kprogresshud.SpinView
import com.squareup.otto.Subscribe

import java.io.File
import java.lang.ref.WeakReference
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.chromium.content.browser.LauncherThread
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jsoup.Jsoup
import alook.browser.AppGlobals.appContext
import alook.browser.AppGlobals.appEventBus
import alook.browser.AppGlobals.getBooleanPref
import alook.browser.DarkModeManager.createAlertDialog
import alook.browser.files.FileManagerUtils.saveImageToGallery

class TxtEpubReaderActivity : BaseActivity() {
    /**
     * Set from the "file" intent extra in onCreate before anything else reads it; it is also
     * handed on when the book is minimized into the browser.
     */
    private lateinit var ebookFile: File
    /**
     * Stays null until the parse thread delivers a Book through loadBook, so every navigation
     * method returns early while it is null. Its chapterIndex and pageIndex are the single source
     * of truth for what the pager shows.
     */
    private var bookRecord: Book? = null

    private lateinit var viewPager: ViewPager
    private lateinit var headerToolbar: View
    private lateinit var footerToolbar: View
    private lateinit var titleTextView: TextView
    private lateinit var timeTextView: TextView
    private lateinit var loadingView: View
    /**
     * Assigned in onCreate before onStop can run, so the isAlive check in onStop never meets an
     * uninitialized field.
     */
    private lateinit var parseThread: Thread

    /**
     * Hidden view used only to measure text; splitIntoPages sets its text and reads charNum to
     * find how many characters fit on one page.
     */
    private lateinit var bookCalculateTextView: BookCalculateTextView
    /**
     * Flips to false only when the fade-out animation ends, and back to true on the first frame of
     * the fade-in, so a tap during a fade-out still sees the toolbars as visible.
     */
    private var toolbarVisible = true
    /**
     * Lets isLoadedBookEmpty tell "still loading" apart from "loaded with zero chapters".
     */
    private var bookLoaded = false
    private var toolbarAnimator: ValueAnimator? = null
    private lateinit var pageBackground: Drawable

    /**
     * Raw screen coordinates of the latest touch, stored by onTouchRecord before the click fires;
     * handleTapZone reads them to choose a zone.
     */
    var touchX: Float = 0.0f
    var touchY: Float = 0.0f
    /**
     * Extra top offset in dp reported for a video overlay; it is converted to pixels and added to
     * contentPaddingTop.
     */
    private var videoSize = 0
    /**
     * Status bar height plus margin10 plus the video offset. It is recomputed in relayoutText and
     * applied to both the measuring view and every page, so the measured and displayed areas
     * match.
     */
    var contentPaddingTop: Int = 0
        private set
    /**
     * Bounds captured on the measuring view's first layout; splitIntoPages re-lays the view at
     * exactly these bounds for every measurement.
     */
    private var textLeft: Int = 0
    private var textTop: Int = 0
    private var textRight: Int = 0
    private var textBottom: Int = 0

    /**
     * Shared by every page, text view and image view so that touches anywhere update touchX and
     * touchY.
     */
    private val touchListener = View.OnTouchListener { v, event -> onTouchRecord(v, event) }
    /**
     * Runs on LauncherThread once a second. It checks whether the clock is visible, posts the
     * formatted time to the UI thread and then reposts itself, so the tick continues until
     * onDestroy removes the task.
     */
    private val timeTickRunnable = object : Runnable {
        override fun run() {
            if (timeTextView.isVisible()) {
                val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
                runOnUiThread {
                    timeTextView.text = sdf.format(Date())
                }
            }
            LauncherThread.postDelayed(this, 1000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lays the content out behind the system bars without hiding the status bar; hideSystemUi
        // later hides it as well once the toolbars fade.
        enterFullscreen()
        ebookFile = intent.getSerializableExtra("file") as File
        updatePageBackground()
        // Reads the video offset from whichever activity AppGlobals currently tracks; 0 when there
        // is none.
        videoSize = AppGlobals.currentActivity?.videoBottomOffset ?: 0
        contentPaddingTop = getStatusBarHeight() + margin10 + dpToPxRounded(videoSize)
        val rootView = frameLayout {
            // 仅用于测量每页能容纳的字数，不显示
            bookCalculateTextView = ankoView({ BookCalculateTextView(it) }, 0) {
                setVisibleOrInvisible(false)
                // Stores the measuring view's layout bounds; pagination cannot produce correct
                // page breaks until this has run.
                firstLayoutCallback = { left, top, right, bottom ->
                    textLeft = left
                    textTop = top
                    textRight = right
                    textBottom = bottom
                }
                // Uses the same padding and text style as the real pages, so one page of measured
                // text fills exactly one displayed page.
                val padding = horizontalPadding
                setPadding(padding, contentPaddingTop, padding, bottomBarHeight)
                styleTextView(this)
            }.lparams(matchParent, matchParent)

            viewPager = viewPager {
                id = R.id.book_reader_viewpager
                adapter = PageAdapter()
                // Each page change is routed through a SizeChangeListener built on this activity.
                onPageChangeListener {
                    onPageSelected(SizeChangeListener(this@TxtEpubReaderActivity))
                }
            }.lparams(matchParent, matchParent)

            timeTextView = textView {
                styleTimeView(this)
                text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = sideMargin
            }

            // Header holds the back button, the chapter title and a text button that minimizes the
            // book into the browser.
            headerToolbar = ankoView({ ToolbarLayout(it, false, false) }, 0) {
                ankoView({ ImageButton(it, null) }, 0) {
                    setImageResource(R.drawable.ic_action_back)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    imageTintList = ThemeColors.createButtonColors(ThemeColors.iconPrimary, ThemeColors.pressedColor, ThemeColors.iconDisabled)
                    setBorderlessBackground()
                    setOnClickListener { onBackClick(it) }
                }.layoutParams = FrameLayout.LayoutParams(bottomBarHeight, bottomBarHeight).apply {
                    marginStart = sideMargin
                    gravity = Gravity.BOTTOM
                }

                titleTextView = ankoView({ TextView(it, null) }, 0) {
                    text = ""
                    textColor = ThemeColors.textOnDark
                    textSize = 18.0f
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER
                    setStrokeMedium()
                }
                // The 80 dp side margins keep the centred title clear of the back button on the
                // left and the text button on the right.
                titleTextView.layoutParams = FrameLayout.LayoutParams(matchParent, bottomBarHeight).apply {
                    gravity = Gravity.BOTTOM
                    setMargins(dip(80), 0, dip(80), 0)
                }

                val minimizeTitle = appContext.getString(R.string.minimize)
                ankoView({ TextView(it, null) }, 0) {
                    if (minimizeTitle != null) {
                        text = minimizeTitle
                    }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.iconPrimary, ThemeColors.pressedColor, ThemeColors.iconDisabled))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    setOnClickListener { onOpenFileClick(it) }
                }.layoutParams = FrameLayout.LayoutParams(wrapContent, bottomBarHeight).apply {
                    marginEnd = sideMargin
                    gravity = Gravity.BOTTOM or Gravity.END
                }
            }.lparams(matchParent, bottomBarHeight + getStatusBarHeight())

            // Footer layout: index at the start, settings at the end, with previous and next
            // chapter anchored between them by the RelativeLayout rules.
            footerToolbar = relativeLayout {
                backgroundColor = ThemeColors.toolbarColor

                val indexTitle = appContext.getString(R.string.index)
                ankoView({ TextView(it, null) }, 0) {
                    if (indexTitle != null) {
                        text = indexTitle
                    }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.iconPrimary, ThemeColors.pressedColor, ThemeColors.iconDisabled))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    id = R.id.book_reader_bottom_index
                    setOnClickListener { onIndexClick(it) }
                }.lparams(wrapContent, matchParent) {
                    marginStart = sideMargin
                }

                val previousTitle = appContext.getString(R.string.previous_chapter)
                ankoView({ TextView(it, null) }, 0) {
                    if (previousTitle != null) {
                        text = previousTitle
                    }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.iconPrimary, ThemeColors.pressedColor, ThemeColors.iconDisabled))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    setOnClickListener { onPrevChapterClick(it) }
                }.lparams(wrapContent, matchParent) {
                    addRule(RelativeLayout.END_OF, R.id.book_reader_bottom_index)
                }

                val settingTitle = appContext.getString(R.string.setting)
                ankoView({ TextView(it, null) }, 0) {
                    if (settingTitle != null) {
                        text = settingTitle
                    }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.iconPrimary, ThemeColors.pressedColor, ThemeColors.iconDisabled))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    id = R.id.book_reader_bottom_settings
                    setOnClickListener { onSettingsClick(it) }
                }.lparams(wrapContent, matchParent) {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    marginEnd = sideMargin
                }

                val nextTitle = appContext.getString(R.string.next_chapter)
                ankoView({ TextView(it, null) }, 0) {
                    if (nextTitle != null) {
                        text = nextTitle
                    }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.iconPrimary, ThemeColors.pressedColor, ThemeColors.iconDisabled))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    setOnClickListener { onNextChapterClick(it) }
                }.lparams(wrapContent, matchParent) {
                    addRule(RelativeLayout.START_OF, R.id.book_reader_bottom_settings)
                }

                view {
                    backgroundColor = ThemeColors.separatorColor
                }.lparams(matchParent, 1) {
                    this@relativeLayout.gravity = Gravity.TOP
                }
            }.lparams(matchParent, bottomBarHeight) {
                gravity = Gravity.BOTTOM
            }

            // Spinner shown until loadBook hides it; bottomMargin lifts it above the footer.
            loadingView = ankoView({ SpinView(it) }, 0) {}.lparams(dip(31), dip(31)) {
                gravity = Gravity.CENTER
                bottomMargin = bottomBarHeight
            }
        }
        this.rootView = rootView
        // 从中间位置开始，前后均可翻页
        viewPager.setCurrentItem(1073741823, false)
        LauncherThread.postDelayed(timeTickRunnable, 1000L)
        // Toolbars are visible at first and fade out 70 ms later; hideToolbars refuses to hide
        // them if the book has already loaded empty.
        runDelayed(70) {
            hideToolbars()
        }
        // Registers for Otto events so onVideoSizeChange receives CounterHolder updates;
        // unregistered in onDestroy.
        appEventBus.register(this)
        // The loader callback holds only a weak reference, so a slow parse does not keep a
        // finished activity alive, and loadBook is skipped once the activity is destroyed or
        // finishing.
        val weakSelf = WeakReference(this)
        parseThread = Thread {
            BookLoader.openBook(ebookFile) { book ->
                val activity = weakSelf.get() ?: return@openBook
                if (!activity.isDestroyed && !activity.isFinishing) {
                    activity.loadBook(book)
                }
            }
            // Runs after openBook returns, regardless of whether the callback delivered a book.
            BookLoader.cleanRecords()
        }
        parseThread.start()
    }

    /**
     * 翻到下一页：更新记录状态并切换ViewPager位置
     */
    private fun goToNextPage() {
        // Only moves when chapterIndex is in range. At the last page of the last chapter it shows
        // the end hint and reveals the toolbars instead of moving. Example: chapter 1 with
        // pageCount 5 at page 4 moves to chapter 2, page 0.
        val record = bookRecord ?: return
        var newChapter = record.chapterIndex
        var newPage = record.pageIndex

        when {
            newChapter in 0 until record.chapterCount -> {
                val chapterPageCount = record.chapters[newChapter].pageCount
                // 判断是否到达当前章节末尾
                when {
                    newPage >= chapterPageCount - 1 -> {
                        newChapter++
                        when {
                            newChapter >= record.chapterCount -> {
                                showTimedHudRes(R.string.book_end_hint)
                                showToolbarsAnimated()
                                return
                            }
                            else -> newPage = 0
                        }
                    }
                    else -> newPage++
                }
                // The record is updated before the pager moves, and the pager advances by exactly
                // one position.
                setRecordPosition(newChapter, newPage)
                viewPager.setCurrentItem(viewPager.currentItem + 1, BookConfig.isTransitionAnimation)
            }
        }
    }

    /**
     * 翻到上一页：更新记录状态并切换ViewPager位置
     */
    private fun goToPreviousPage() {
        // Mirror of goToNextPage. From page 0 it steps back to the last page of the previous
        // chapter, using pagesOf so that chapter gets paginated if it has no cached pages yet;
        // from page 0 of chapter 0 it shows the start hint and toolbars instead.
        val record = bookRecord ?: return
        var newChapter = record.chapterIndex
        var newPage = record.pageIndex

        var chapterPageCount: Int
        when {
            newPage == 0 -> {
                newChapter--
                when {
                    newChapter < 0 -> {
                        showTimedHudRes(R.string.book_start_hint)
                        showToolbarsAnimated()
                        return
                    }
                    else -> {
                        chapterPageCount = pagesOf(record.chapters[newChapter]).size
                        newPage = chapterPageCount - 1
                    }
                }
            }
            else -> newPage--
        }
        setRecordPosition(newChapter, newPage)
        viewPager.setCurrentItem(viewPager.currentItem - 1, BookConfig.isTransitionAnimation)
    }

    private fun hideToolbars() {
        // Does nothing if the toolbars are already hidden, or if the loaded book is empty, because
        // then the toolbars are the only way out.
        if (!toolbarVisible || isLoadedBookEmpty()) return
        hideSystemUi()
        // Cancels any running fade so two animators never fight over the alpha value.
        toolbarAnimator?.cancel()
        toolbarAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 300
            addUpdateListener { animation ->
                val alpha = animation.animatedValue as Float
                headerToolbar.alpha = alpha
                footerToolbar.alpha = alpha
            }
            addListener(object : AnimatorListenerAdapter() {
                // The views become invisible, and the flag flips, only when the fade finishes; a
                // cancelled fade still reaches onAnimationEnd through AnimatorListenerAdapter.
                override fun onAnimationEnd(animation: Animator) {
                    headerToolbar.setVisibleOrInvisible(false)
                    footerToolbar.setVisibleOrInvisible(false)
                    toolbarVisible = false
                }
            })
        }
        toolbarAnimator?.start()
    }

    private fun showToolbarsAnimated() {
        if (toolbarVisible) return
        // Restores the non-immersive flags so the status bar returns along with the toolbars.
        enterFullscreen()
        toolbarAnimator?.cancel()
        toolbarAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            // The views must be visible before the fade-in starts, or the alpha changes would show
            // nothing.
            headerToolbar.setVisibleOrInvisible(true)
            footerToolbar.setVisibleOrInvisible(true)
            addUpdateListener { animation ->
                val alpha = animation.animatedValue as Float
                headerToolbar.alpha = alpha
                footerToolbar.alpha = alpha
                toolbarVisible = true
            }
        }
        toolbarAnimator?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the self-reposting clock tick; without this it would keep posting after the
        // activity is gone.
        LauncherThread.removeTask(timeTickRunnable)
        appEventBus.unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Saves on every pause so the position survives process death as well as normal exits.
        saveReadingPosition()
    }

    override fun onResume() {
        super.onResume()
        // When the inherited pendingRun flag is set, resume skips the relayout and the re-hiding
        // of system UI.
        if (pendingRun) return
        relayoutText()
        // Re-applies full immersion when the toolbars were hidden, since system UI flags can be
        // reset while the activity is paused.
        if (!toolbarVisible) hideSystemUi()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Flags the measuring view for a fresh first layout and re-lays it out; the 70 ms delay
        // gives that layout time to capture the new bounds before repaginating.
        bookCalculateTextView.firstLayout = true
        bookCalculateTextView.requestLayout()
        runDelayed(70) {
            relayoutText()
        }
    }

    override fun onStop() {
        super.onStop()
        // The parse thread is interrupted once the activity is no longer visible; whether parsing
        // stops depends on BookLoader honouring the interrupt.
        if (parseThread.isAlive) {
            parseThread.interrupt()
        }
    }

    /**
     * Re-applies background, padding and text style, then clears every chapter's cached pages so
     * pagesOf re-splits them with the new metrics. Call it after anything that changes page size
     * or font.
     */
    private fun relayoutText() {
        updatePageBackground()
        contentPaddingTop = getStatusBarHeight() + margin10 + dpToPxRounded(videoSize)
        val horizontalPadding = horizontalPadding
        bookCalculateTextView.setPadding(horizontalPadding, contentPaddingTop, horizontalPadding, bottomBarHeight)
        styleTextView(bookCalculateTextView)
        styleTimeView(timeTextView)
        bookCalculateTextView.requestLayout()
        bookRecord?.chapters?.forEach { it.items = null }
        // Adapter refresh and toolbar hiding are posted to the UI thread, after the measuring
        // view's layout request has been made.
        runOnUiThread {
            refreshPages()
            hideToolbars()
        }
    }

    private fun styleTimeView(targetView: TextView) {
        targetView.apply {
            textSize = 14.0f
            setVisibleOrInvisible(BookConfig.isDisplayTime)
            // Light grey on day themes other than Black; a darker grey in night mode or on the
            // Black theme.
            textColor = if (!DarkModeManager.isNightMode() && BookConfig.bookBackground != ReaderTheme.Black) 0xFFAAAAAA.toInt() else 0xFF545454.toInt()
        }
    }

    private fun setTitleText(title: String?) {
        // Falls back to the author, then to an empty string, and converts the text with
        // BookConfig.autoConvert just like page text.
        titleTextView.text = BookConfig.autoConvert.convert(title ?: bookRecord?.author ?: "")
    }

    /**
     * Applied to the measuring view and to every page's text view; both must share the same font
     * size, weight, spacing and padding or page breaks will not fit.
     */
    private fun styleTextView(targetView: TextView) {
        targetView.apply {
            textSize = BookConfig.fontSize.toFloat()
            when {
                BookConfig.isMediumFont -> setStrokeMedium()
                else -> setFillNoStroke()
            }
            // Night mode always uses the Gray palette, whatever background the user chose; the
            // match in updatePageBackground keeps text and background consistent.
            val theme = if (DarkModeManager.isNightMode()) ReaderTheme.Gray else BookConfig.bookBackground
            val color = when (theme) {
                ReaderTheme.Light -> 0x1B1B1B
                ReaderTheme.Black -> 0xBCBCBC
                ReaderTheme.Gray -> 0x868686
                else -> 0x333333
            }
            textColor = color.opaque
            // Extra line spacing is the configured dp value converted to pixels, with a multiplier
            // of 1.0.
            setLineSpacing(dpToPxRounded(BookConfig.lineSpace).toFloat(), 1.0f)
        }
    }

    /**
     * 书籍解析完成后调用，刷新页面显示
     */
    private fun loadBook(book: Book) {
        // Called from the parse callback. It stores the book, shows the author in the title,
        // paginates, hides the spinner and then either shows the one-time centre-tap hint or, for
        // an empty book, brings the toolbars back.
        bookRecord = book
        setTitleText(book.author)
        bookLoaded = true
        // If the measuring view is still waiting for its first layout, the refresh is deferred 70
        // ms so splitIntoPages has real bounds to measure with.
        if (!bookCalculateTextView.firstLayout) {
            refreshPages()
        } else {
            bookCalculateTextView.requestLayout()
            runDelayed(70) {
                refreshPages()
            }
        }
        loadingView.setHidden(true)
        // The hint alert appears until a pref named showEBookCenterHint is set; its buttons are
        // handled by ReaderResetListener and EBookCenterHintListener.
        if (!getBooleanPref("showEBookCenterHint")) {
            alert(R.string.ebook_reader_hint, R.string.screen_center) {
                positiveButton(android.R.string.ok, ReaderResetListener(this@TxtEpubReaderActivity))
                negativeButton(R.string.don_t_remind, EBookCenterHintListener(this@TxtEpubReaderActivity))
            }
        } else if (isLoadedBookEmpty()) {
            showToolbarsAnimated()
        }
    }

    private fun refreshPages() {
        // Because the adapter returns POSITION_NONE, notifyDataSetChanged makes ViewPager destroy
        // and re-create every live page from the current record position.
        this@TxtEpubReaderActivity.viewPager.adapter?.notifyDataSetChanged()
        this@TxtEpubReaderActivity.viewPager.requestFocus()
    }

    private fun updatePageBackground() {
        val bgMode = if (DarkModeManager.isNightMode()) {
            ReaderTheme.Gray
        } else {
            BookConfig.bookBackground
        }
        when (bgMode) {
            // Cow and Sheep themes tile a bitmap in both directions; every other theme uses a
            // solid colour.
            ReaderTheme.Cow, ReaderTheme.Sheep -> {
                val bitmap = BitmapFactory.decodeResource(resources, if (bgMode == ReaderTheme.Sheep) R.drawable.sheep else R.drawable.cow)
                val drawable = BitmapDrawable(resources, bitmap)
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                pageBackground = drawable
            }
            else -> {
                val color = when (bgMode) {
                    ReaderTheme.Black -> 0xFF121212.toInt()
                    ReaderTheme.Gray -> 0xFF212121.toInt()
                    ReaderTheme.Sepia -> 0xFFFBF6EC.toInt()
                    ReaderTheme.Green -> 0xFFD1EFD6.toInt()
                    else -> 0xFFFBFBFB.toInt()
                }
                pageBackground = ColorDrawable(color)
            }
        }
    }

    /**
     * Finds the live page whose tag equals the pager's current position and copies its chapter and
     * page into the record. It returns silently if that page is not attached yet.
     */
    private fun updateCurrentPosition() {
        val index = viewPager.currentItem
        val view = viewPager.findViewWithTag<ReaderPageContainer>(index) ?: return
        setRecordPosition(view.chapter, view.page)
        setTitleText(bookRecord?.chapters?.get(view.chapter)?.title)
    }

    /**
     * 更新当前记录的章节和页码
     */
    private fun setRecordPosition(chapter: Int, page: Int) {
        bookRecord?.chapterIndex = chapter
        bookRecord?.pageIndex = page
    }

    /**
     * Returns the cached page list of a chapter, building it on first use. Entries are Strings for
     * text pages and Files for image pages. It always returns at least one entry, because an empty
     * or unbuildable chapter falls back to a single page holding its title.
     */
    private fun pagesOf(chapter: Chapter): ArrayList<Any> {
        val record = bookRecord ?: return ArrayList()
        when {
            chapter.items == null -> {
                when {
                    // A non-null filePath selects the plain-text path: the chapter text is the
                    // range offset..progress of that string, and the title is used when that range
                    // is blank.
                    record.filePath != null -> {
                        //txt文本的章节，截取文本
                        val txt = record.filePath!!.substring(chapter.offset!!, chapter.progress!!).trim()
                        chapter.items = splitIntoPages(
                            if (txt.isEmpty()) {
                                chapter.title
                            } else {
                                txt
                            }
                        )

                    }
                    // Otherwise the chapter's href names a locally stored file, read with charset
                    // detection; an empty read leaves items null and ends in the title fallback.
                    !chapter.href.isNullOrEmpty() -> {
                        //epub或者part文件的章节，读取本地保存的html，然后解析
                        val file = File(chapter.href!!)
                        val html = file.readFileDetectCharset
                        when {
                            !html.isNullOrEmpty() -> {
                                val result = ArrayList<Any>()
                                val items = ArrayList<Any>()
                                when {
                                    // A .part file marks images as <img>URI</img>. Splitting on
                                    // "<img>" and then on "</img>" yields the image File followed
                                    // by the text after it. Example: "a<img>file:/x.png</img>b"
                                    // gives "a", File(x.png), "b".
                                    file.getLowerExtension() == "part" -> {
                                        val parts = html.split("<img>")
                                        for (part in parts) {
                                            val ps = part.split("</img>")
                                            when {
                                                ps.size > 1 -> {
                                                    items.add(File(URI(ps[0])))
                                                    items.add(ps[1])
                                                }
                                                else -> items.add(ps[0])
                                            }
                                        }
                                    }
                                    else -> {
                                        // Other files are parsed as HTML with the file's directory
                                        // as base URI, so relative resource paths resolve;
                                        // BookLoader.collectContent appends the body's content to
                                        // items.
                                        val document = Jsoup.parse(html, file.parentFile.toURI().toString())
                                        BookLoader.collectContent(items, document.body())
                                    }
                                }
                                val textString = StringBuilder()
                                for (item in items) {
                                    // Each text item becomes a paragraph starting with a blank
                                    // line and an eight-space indent; consecutive paragraphs are
                                    // gathered until a non-text item interrupts them.
                                    when (item) {
                                        is String -> textString.append("\n\n        ").append(item)
                                        else -> {
                                            // A non-text item flushes the gathered text into pages
                                            // (if it is not blank) and then takes a page of its
                                            // own. Example: ["a", "b", img, "c"] gives the pages
                                            // of "a b", then img, then the pages of "c".
                                            when {
                                                textString.toString().trim().isNotEmpty() -> {
                                                    result.addAll(splitIntoPages(textString.toString()))
                                                }
                                            }
                                            result.add(item)
                                            textString.setLength(0)
                                        }
                                    }
                                }
                                when {
                                    // Flushes any text that follows the last image.
                                    textString.toString().trim().isNotEmpty() -> {
                                        result.addAll(splitIntoPages(textString.toString()))
                                    }
                                }
                                chapter.items = result
                            }

                        }
                    }
                }
            }
        }
        when {
            // A chapter that yielded nothing still gets one page showing its title, so callers can
            // always index page 0.
            chapter.items == null || chapter.items!!.isEmpty() -> chapter.items = arrayListOf<Any>(chapter.title)
        }

        return chapter.items!!
    }

    /**
     * 根据屏幕宽度自适应水平 padding
     */
    val horizontalPadding: Int
        get() {
            // Phones use a fixed DIP14. Tablets start from dip(27) and widen the padding to centre
            // a column 900 wide when the screen allows. Example: screenWidthDp 1300 with a
            // minPadding of 54 gives 1300 - 108 = 1192 > 900, so the padding becomes
            // dpToPxRoundedF((1300 - 900) / 2) = dpToPxRoundedF(200).
            return when {
                !AppGlobals.isTablet() -> DIP14
                else -> {
                    val minPaddingDpi = 27
                    val minPadding = dip(minPaddingDpi)
                    val screenWidth = screenWidthDp
                    val maxContentWidth = 900
                    when {
                        screenWidth - minPadding * 2 > maxContentWidth -> dpToPxRoundedF((screenWidth - maxContentWidth) / 2)
                        else -> minPadding
                    }
                }
            }
        }

    /**
     * Converts the text once, then repeatedly lays the remainder into the measuring view at the
     * recorded bounds and cuts off the first charNum characters as a page. A charNum of -1, or one
     * that covers the whole remainder, ends the loop with the remainder as the last page. Example:
     * 2500 characters at 1000 per page gives pages of 1000, 1000 and 500.
     */
    private fun splitIntoPages(str: String): ArrayList<Any> {
        val pages = ArrayList<Any>()
        var remaining: String = BookConfig.autoConvert.convert(str.trim())
        var charNum: Int
        do {
            bookCalculateTextView.text = remaining
            // Calling layout directly with the captured bounds forces a synchronous measurement,
            // so charNum reflects the text just set.
            bookCalculateTextView.layout(textLeft, textTop, textRight, textBottom)
            charNum = bookCalculateTextView.charNum
            when {
                charNum == -1 || charNum >= remaining.length -> {
                    pages.add(remaining)
                    return pages
                }
                else -> {
                    val page = remaining.substring(0, charNum)
                    pages.add(page)
                    remaining = remaining.substring(charNum)
                }
            }
        } while (true)
    }

    private fun onTouchRecord(v: View, event: MotionEvent): Boolean {
        touchX = event.rawX
        touchY = event.rawY
        // Returning false lets the event continue, so the click listeners still fire after the
        // coordinates are stored.
        return false
    }

    private fun enterFullscreen() {
        // Immersive sticky mode that hides the navigation bar but keeps the status bar visible,
        // with content laid out beneath both.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        setNavigationBarDark(window, false)
    }

    private fun onOpenFileClick(v: View) {
        // Minimizing into the browser needs overlay permission; without it the user is sent to
        // settings, and onActivityResult retries after checking the permission again.
        if (hasOverlayPermission()) {
            openInBrowser()
        } else {
            showGoSettingAlert(R.string.ebook_button_permission_hint, REQ_CODE_OPEN_FILE)
        }
    }

    private fun openInBrowser() {
        // Finishes this screen first, then asks the current activity to show the same file in
        // minimized form.
        finish()
        AppGlobals.currentActivity?.minimizeEbook(ebookFile)
    }

    private fun onBackClick(v: View) {
        // Goes through the overridden callSuperOnBackPressed, so the add-to-library prompt can
        // intercept the back button.
        callSuperOnBackPressed()
    }

    private fun onIndexClick(v: View) {
        showBookIndex()
    }

    private fun onPrevChapterClick(v: View) {
        val record = bookRecord ?: return
        goToPage(record.chapterIndex - 1)
    }

    /**
     * Jumps to page 0 of a chapter. Out-of-range indexes show the end or start hint and change
     * nothing; otherwise the record is updated and all pages are rebuilt.
     */
    private fun goToPage(newChapter: Int) {
        val record = bookRecord ?: return
        when {
            newChapter >= record.chapterCount -> {
                showTimedHudRes(R.string.book_end_hint)
                return
            }
            newChapter < 0 -> {
                showTimedHudRes(R.string.book_start_hint)
                return
            }
        }
        record.chapterIndex = newChapter
        record.pageIndex = 0
        refreshPages()
    }

    private fun showBookIndex() {
        val record = bookRecord ?: return
        val sheet = ChapterListSheet()
        sheet.record = record
        sheet.selectedIndex = record.chapterIndex
        // Choosing the chapter already open does nothing; any other choice jumps there and hides
        // the toolbars.
        sheet.selectCallback = { index ->
            if (index != record.chapterIndex) {
                goToPage(index)
                hideToolbars()
            }
        }
        sheet.show(supportFragmentManager, "BookIndex")
    }

    private fun onSettingsClick(v: View) {
        startActivity(intentFor<BookConfigActivity>())
    }

    private fun onNextChapterClick(v: View) {
        val record = bookRecord ?: return
        goToPage(record.chapterIndex + 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only the open-file request is handled, and only when the permission was actually
            // granted in settings.
            requestCode == REQ_CODE_OPEN_FILE -> if (hasOverlayPermission()) {
                openInBrowser()
            }
        }
    }

    private fun showSaveOrShareDialog(file: File) {
        val builder = createAlertDialog(this).apply {
            setTitle(file.name)
            setItems(
                arrayOf(
                    getString(R.string.save_to_pictures),
                    getString(R.string.send)
                )
            ) { _, which ->
                when (which) {
                    // Item 0 saves the image to the gallery; any other index shares the file.
                    0 -> {
                        saveImageToGallery(this@TxtEpubReaderActivity, file)
                    }
                    else -> shareFile(file)
                }
            }
        }
        builder.create().show()
    }

    private fun isLoadedBookEmpty(): Boolean {
        // False while loading, because bookLoaded is still false; true only once a book has
        // arrived with zero chapters.
        return bookLoaded && bookRecord?.chapterCount == 0
    }

    override fun callSuperOnBackPressed() {
        val record = bookRecord
        // A non-empty book whose title is not yet in FileHistory triggers the add-to-library
        // alert, and its listeners decide how to leave; otherwise back proceeds normally.
        if (record != null && record.chapterCount != 0 && !FileHistory.containsPath(record.title)) {
            alert(R.string.would_you_like_to_add_this_book_to_library_, R.string.add_to_library) {
                positiveButton(android.R.string.ok, AddBookConfirmListener(this@TxtEpubReaderActivity))
                negativeButton(android.R.string.cancel, RefreshOnClickListener(this@TxtEpubReaderActivity))
            }
            return
        }
        super.callSuperOnBackPressed()
    }

    private fun saveReadingPosition() {
        // Empty books and a missing record are never saved; otherwise the whole record, including
        // chapterIndex and pageIndex, is serialized to the archive file for its title.
        if (isLoadedBookEmpty()) return
        val record = bookRecord ?: return
        BookLoader.getArchiveFile(record.title).serialize(record)
    }

    /**
     * Otto delivers the new video offset as a CounterHolder. An unchanged value is ignored; a
     * changed one alters contentPaddingTop and forces full repagination.
     */
    @Subscribe
    fun onVideoSizeChange(event: CounterHolder) {
        when {
            event.value == videoSize -> return
        }
        videoSize = event.value
        relayoutText()
    }

    private fun hideSystemUi() {
        // Unlike enterFullscreen, this adds SYSTEM_UI_FLAG_FULLSCREEN, so the status bar is hidden
        // too while reading.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // When volume paging is on, the key-down is consumed so the system volume does not change;
        // the page turn happens on key-up.
        if (!BookConfig.isVolumePage) return super.onKeyDown(keyCode, event)
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Volume up turns back a page and volume down turns forward.
        if (BookConfig.isVolumePage) {
            when {
                keyCode == KeyEvent.KEYCODE_VOLUME_UP -> {
                    goToPreviousPage()
                    return true
                }
                keyCode == KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    goToNextPage()
                    return true
                }
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Builds each page view on demand from the record's position relative to the pager's current
     * item, and keeps detached pages in a recycle list so views are reused rather than
     * re-inflated.
     */
    private inner class PageAdapter : PagerAdapter() {
        private val recycled = ArrayList<ReaderPageContainer>()

        /**
         * An Int.MAX_VALUE count, combined with the middle start position, gives unlimited paging
         * in both directions without real item indexes.
         */
        override fun getCount(): Int = Int.MAX_VALUE /* large count for infinite scrolling */

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getItemPosition(`object`: Any): Int {
            // Reporting every item as gone makes notifyDataSetChanged rebuild all live pages,
            // which is how refreshPages shows a new record position.
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page: ReaderPageContainer = when {
                // Reuses a page released by destroyItem when possible. New pages hold the text
                // view as child 0 and the image view as child 1, which the casts below depend on.
                recycled.isNotEmpty() -> recycled.removeAt(0)
                else -> with(container.context) {
                    ankoView({ ReaderPageContainer(it) }, 0) {
                        val padding = horizontalPadding
                        setPadding(
                            padding,
                            contentPaddingTop,
                            padding,
                            bottomBarHeight
                        )
                        ankoView({ BookCalculateTextView(it) }, 0) {
                            setTextIsSelectable(true)
                        }.layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                        imageView {
                            setHidden(true)
                        }.layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                    }
                }
            }
            // Background, top padding and text style are re-applied to every page, including
            // recycled ones, because they can change between uses.
            page.background = pageBackground
            page.topPadding = contentPaddingTop
            val textView = page.getChildAt(0) as TextView
            styleTextView(textView)
            val imageView = page.getChildAt(1) as ImageView

            page.setOnClickListener {
                handleTapZone()
            }

            textView.setOnClickListener {
                handleTapZone()
            }

            imageView.setOnClickListener {
                handleTapZone()
            }

            page.setOnTouchListener(touchListener)
            textView.setOnTouchListener(touchListener)
            imageView.setOnTouchListener(touchListener)

            container.addView(page, -1, -1)

            // While the book is still loading or has loaded empty, the page shows only a centred
            // status message and is returned without content.
            when {
                bookRecord == null -> {
                    textView.gravity = Gravity.CENTER
                    textView.textResource = R.string.loading___
                }
                isLoadedBookEmpty() -> {
                    textView.gravity = Gravity.CENTER
                    textView.textResource = R.string.parsing_failed
                }
            }
            val record = bookRecord ?: return page
            if (record.chapterCount == 0) return page
            var newChapter = record.chapterIndex
            when {
                newChapter >= record.chapterCount -> newChapter = record.chapterCount - 1
            }
            var newPage = record.pageIndex
            val current = viewPager.currentItem
            // A position after the current item shows the page after the record's position, the
            // current position shows the record's own page, and an earlier position shows the page
            // before it. Example: at chapter 2, page 4 of a chapter with pageCount 5, position
            // current + 1 becomes chapter 3, page 0.
            when {
                position > current -> {
                    when {
                        newPage < record.chapters[newChapter].pageCount - 1 -> newPage++
                        else -> {
                            newChapter++
                            when {
                                newChapter >= record.chapterCount -> {
                                    textView.gravity = Gravity.CENTER
                                    textView.textResource = R.string.book_end_hint
                                    return page
                                }
                                else -> newPage = 0
                            }
                        }
                    }
                }
                position >= current -> when {
                    newChapter >= record.chapterCount -> newChapter = record.chapterCount - 1
                }
                else -> when {
                    newPage != 0 -> newPage--
                    else -> {
                        newChapter--
                        when {
                            newChapter < 0 -> {
                                textView.gravity = Gravity.CENTER
                                textView.textResource = R.string.book_start_hint
                                return page
                            }
                            else -> newPage = pagesOf(record.chapters[newChapter]).size - 1
                        }
                    }
                }
            }
            val chapter = record.chapters[newChapter]
            val pageContent = pagesOf(chapter)
            when {
                // Clamps the page index in case the chapter now paginates into fewer pages than
                // the record expects, for example after a font change.
                newPage >= pageContent.size -> newPage = pageContent.size - 1
            }
            when {
                position == current -> setTitleText(chapter.title)
            }
            when {
                // A recycled page may still be centred from a status message, so content pages are
                // reset to top-start alignment.
                textView.gravity == Gravity.CENTER -> textView.gravity =
                    Gravity.TOP or Gravity.START
            }
            val content = pageContent[newPage]
            // The tag stores the pager position, so updateCurrentPosition can find this page with
            // findViewWithTag.
            page.tag = position
            page.chapter = newChapter
            page.page = newPage
            when (content) {
                is String -> {
                    textView.text = content
                    textView.setVisibleOrInvisible(true)
                    imageView.setVisibleOrInvisible(false)
                }
                is File -> {
                    Glide.with(imageView).load(content).into(imageView)
                    textView.setVisibleOrInvisible(false)
                    imageView.setVisibleOrInvisible(true)
                    // Only image pages get a long-press handler; it offers save and share for the
                    // image file.
                    imageView.setOnLongClickListener {
                        showSaveOrShareDialog(content)
                        true
                    }
                }
            }
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val page = `object` as ReaderPageContainer
            // Clearing the tag stops a recycled page from being matched by findViewWithTag for its
            // old position.
            page.tag = ""
            container.removeView(page)
            recycled.add(page)
        }

        // 点击区域：中间切换工具栏，左上区域翻到上一页，其余翻到下一页
        private fun handleTapZone() {
            val screenW = viewPager.width
            val screenH = viewPager.height
            // Shifts the vertical coordinate by the top padding before zoning; this changes the
            // shared touchY field itself.
            touchY -= contentPaddingTop
            val xLeft = (screenW / 4).toFloat()
            val yTop = screenH / 3
            val xRight = screenW * 3 / 4
            val yBottom = screenH * 2 / 3
            // Zones: the middle box from a quarter to three-quarters of the width and a third to
            // two-thirds of the height toggles the toolbars. Example: a 1080x1920 pager gives
            // xLeft 270, xRight 810, yTop 640, yBottom 1280. A tap at (100, 900) goes back a page
            // unless isBothNextPage is set, and a tap at (900, 900) goes forward.
            when {
                touchX > xLeft && touchX < xRight && touchY > yTop && touchY < yBottom -> onCenterTap()
                (touchY < yTop && touchX < xRight) || (touchY < yBottom && touchX < xLeft && !BookConfig.isBothNextPage) -> goToPreviousPage()
                else -> goToNextPage()
            }
        }

        private fun onCenterTap() {
            when {
                toolbarVisible -> hideToolbars()
                else -> showToolbarsAnimated()
            }
        }
    }

    // For the dialog listeners of this screen.
    internal val book: Book? get() = bookRecord
    /**
     * These accessors let listener classes outside this activity call its private methods;
     * superShowBackOf skips the add-to-library prompt.
     */
    internal fun superShowBackOf() = super.callSuperOnBackPressed()
    internal fun hideToolbarsOf() = hideToolbars()
    internal fun hideSystemUiOf() = hideSystemUi()
    internal fun showToolbarsOf() = showToolbarsAnimated()
    internal fun updatePositionOf() = updateCurrentPosition()

    companion object {
        // Request code for the overlay-permission settings screen; onActivityResult matches it
        // before retrying openInBrowser.
        private const val REQ_CODE_OPEN_FILE = 10213
    }
}
