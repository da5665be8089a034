/*
 * Shared base for the app's activities: it routes storage, location and overlay permission
 * results, opens, shares and imports files, starts downloads and image saves, and drives the
 * floating video held by AppGlobals.currentActivity. Lifecycle callbacks keep that player, the
 * screen-on flag, orientation and fullscreen in step with the resumed activity, and onResume
 * records that activity in currentActivity. dispatchKeyEvent turns keyboard and media keys into
 * tab scrolling, playback speed, player and image viewer commands before falling back to
 * dispatchKeyEventDefault. An incoming URI is stored in pendingUri by processIncomingUri and
 * opened by openSharedUri only once storage permission is held, either at once or from
 * onRequestPermissionsResult.
 */
package alook.browser

import alook.browser.widget.alert
import alook.browser.widget.alertWithTitle
import alook.browser.files.DownloadPagesActivity
import alook.browser.files.FileIconCache
import alook.browser.files.FileManagerUtils
import alook.browser.files.activity.FileActivity
import alook.browser.files.utils.getFileTypeByName
import alook.browser.files.utils.getMimeType
import alook.browser.model.DownloadModel
import alook.browser.settings.AppSettings
import alook.browser.tab.DownloadInfo
import alook.browser.tab.TabManager
import alook.browser.video.FloatingVideo
import alook.browser.widget.ShortcutPopup

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.OpenableColumns
import android.provider.Settings
import android.view.Display
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import cn.bertsir.zbar.utils.GetPathFromUri

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority

import image.viewer.loader.glide.ImageLoaderHolder

import indi.liyi.viewer.ImageViewer
import indi.liyi.viewer.ImageItem

import java.io.File
import java.io.InputStream
import java.lang.ref.WeakReference

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import alook.browser.UiUtils.getAppString
import alook.browser.UiUtils.getStatusBarHeight
import alook.browser.UiUtils.getToolbarHeight
import alook.browser.UiUtils.screenWidth

abstract class BaseActivity : SimpleBaseActivity() {

    /**
     * Must be assigned before showImageViewer runs, since the viewer is sized from it and added to
     * it; showShortcutsPopup also falls back to it as the anchor.
     */
    lateinit var rootView: ViewGroup
    /**
     * Non-null only while a viewer created by showImageViewer is in use; the back key, the arrow
     * and Escape keys and the viewer's close callback through clearImageViewer set it back to
     * null.
     */
    var imageViewer: ImageViewer? = null
        private set
    /**
     * Key code of a held arrow that started fast-forward or seeking in dispatchKeyEvent; its
     * release then ends that action instead of stepping, and resets this to null.
     */
    private var lastKeyCode: Int? = null
    /**
     * Set by processIncomingUri and read by openSharedUri, which does not clear it.
     */
    protected var pendingUri: Uri? = null

    /**
     * Hook for subclasses, called from onConfigurationChanged before fullscreen and the floating
     * video frame are updated.
     */
    open fun onAppConfigurationChanged(newConfig: Configuration) {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        onAppConfigurationChanged(newConfig)

        val floatingVideo = AppGlobals.currentActivity?.floatingVideo
        // Landscape goes fullscreen when AppGlobals.incognito is false or the video is floating;
        // every other case, portrait included, clears the flag.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && (!AppGlobals.incognito || floatingVideo?.isFloatingMode == true)) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        // With AppGlobals.incognito set, the player frame is recomputed for the new screen through
        // calculateFrame; auto-hide is passed only when enabled and not floating, and in
        // fullscreen the view is moved back to audioViewOrigin.
        if (AppGlobals.incognito && floatingVideo != null) {
            floatingVideo.apply {
                updateFrame(calculateFrame(), isAutoHideEnabled && !isFloatingMode)
                if (isFullscreen) {
                    val point = audioViewOrigin
                    setXY(point.x, point.y)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the preferred display mode is already in the window
        // attributes when the activity is created.
        applyRefreshRate()
        super.onCreate(savedInstanceState)

        // Any activity other than BrowserActivity being recreated from saved state is not
        // restored: the bundle is emptied, BrowserActivity is started with restore=true, and this
        // one finishes before its system bar styling is applied.
        if (savedInstanceState != null && this !is BrowserActivity) {
            savedInstanceState.clear()
            startActivity(intentFor<BrowserActivity>("restore" to true))
            finish()
            return
        }

        if (this !is BrowserActivity) {
            applySystemBarStyle()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground drops any progress HUD and pauses the floating video without the
        // dismiss flag, so a non-YouTube player is paused only when floating.
        dismissHud()
        pauseFloatingVideo(false)
    }

    /**
     * A null URI, or one without a path or scheme, is refused with a failure HUD; otherwise it is
     * kept and opened once storage permission is confirmed, which happens synchronously when it is
     * already granted.
     */
    fun processIncomingUri(uri: Uri?) {
        if (uri?.path.isNullOrEmpty() || uri?.scheme.isNullOrEmpty()) {
            showFailHudRes(R.string.invalid_input)
            return
        }
        pendingUri = uri
        checkStoragePermission(R.id.process_uri_request_code)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is read, so each request must ask for a single permission. A grant
        // for process_uri_request_code opens pendingUri, one for get_location_request_code
        // answers the page; other granted codes go to onStoragePermissionGranted.
        if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
            if (requestCode == R.id.process_uri_request_code) {
                openSharedUri()
            } else if (requestCode == R.id.get_location_request_code) {
                onLocationPermissionGranted()
            } else {
                onStoragePermissionGranted(requestCode)
            }
        } else if (requestCode == R.id.get_location_request_code) {
            onLocationPermissionDeniedFallback()
        } else {
            showExternalStorageDialog()
        }
    }

    open fun onLocationPermissionGranted() {}
    /**
     * The default handles only the gallery-save code, by calling openCurrent on the image viewer
     * if one exists; subclasses override it for their own codes.
     */
    open fun onStoragePermissionGranted(code: Int) {
        if (code == R.id.gallery_view_save_current_request_code) imageViewer?.openCurrent()
    }

    /**
     * Shared entry for storage-gated actions: with permission held, the code is routed at once the
     * way onRequestPermissionsResult routes a grant; without it, Android M and later ask the user,
     * while older versions, which have no runtime request, show the external storage dialog.
     */
    fun checkStoragePermission(code: Int) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), code)
            } else {
                showExternalStorageDialog()
            }
        } else {
            if (code == R.id.process_uri_request_code) {
                openSharedUri()
            } else {
                onStoragePermissionGranted(code)
            }
        }
    }

    /**
     * Before Android M drawing overlays needs no runtime grant, so this returns true there.
     */
    fun hasOverlayPermission(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)

    fun hasLocationPermission(): Boolean = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the overlay settings screen re-checks the permission; if it is still
        // missing, the settings alert is shown again.
        if (requestCode == FLOATING_PLAY_CODE) {
            requestFloatingVideo()
        }
    }

    /**
     * Plays the floating video on AppGlobals.currentActivity when overlays are allowed; otherwise
     * asks the user to open settings with FLOATING_PLAY_CODE, whose result comes back through
     * onActivityResult.
     */
    fun requestFloatingVideo() {
        if (hasOverlayPermission()) {
            AppGlobals.currentActivity?.playFloatingVideo()
        } else {
            showGoSettingAlert(R.string.video_floating_permision_hint, FLOATING_PLAY_CODE)
        }
    }

    fun showDownloadPage(downloadId: Long) {
        // Inside DownloadPagesActivity the page is selected in place rather than launching another
        // instance.
        if (this is DownloadPagesActivity) {
            selectPageForDownload(downloadId)
        } else {
            startActivity(intentFor<DownloadPagesActivity>("downloadId" to downloadId))
        }
    }

    /**
     * Back is handled in priority order: a floating video is stopped first, then an open image
     * viewer is closed and dropped, and only otherwise callSuperOnBackPressed runs, which
     * subclasses can override.
     */
    final override fun onBackPressed() {
        val video = AppGlobals.currentActivity?.floatingVideo
        if (video?.isFloatingMode == true) {
            AppGlobals.runSafely(StopVideoAction(video))
        } else if (this.imageViewer?.isShowing() == true) {
            this.imageViewer?.close()
            this.imageViewer = null
        } else {
            callSuperOnBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // pendingRun is acted on only in BrowserActivity, where it clears Glide's memory cache.
        if (pendingRun && this is BrowserActivity) {
            Glide.get(this).clearMemory()
        }

        // Records this activity as the resumed one for code reading BaseActivity.currentActivity;
        // in this class only this line assigns it.
        currentActivity = this
        val floatingVideo = AppGlobals.currentActivity?.floatingVideo
        // No player lets the activity rotate freely; a non-floating player with
        // AppGlobals.incognito false locks portrait; in every other case the current orientation
        // request is kept.
        if (floatingVideo == null) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else if (!AppGlobals.incognito && !floatingVideo.isFloatingMode) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // && binds before ||, so the screen stays on when a player exists whose playback has not
        // ended, or whenever FloatingVideo.keepScreenOn is set even with no player.
        if (floatingVideo != null && !floatingVideo.isPlaybackEnded() || FloatingVideo.keepScreenOn) {
            keepScreenOn()
        } else {
            clearKeepScreenOn()
        }
        // Mirrors the pause done in onPause, again without the dismiss flag.
        resumeFloatingVideo(false)
    }

    /**
     * YouTube players are hidden when not floating and paused if playing; other players are
     * touched only when floating or when dismiss is true, get a notification and keep playing
     * while the screen is locked. Clearing isPauseByUser marks the pause as not coming from the
     * user.
     */
    protected fun pauseFloatingVideo(dismiss: Boolean) {
        val video = AppGlobals.currentActivity?.floatingVideo ?: return
        if (video.isYoutubeUrl) {
            if (!video.isFloatingMode) {
                video.parentView.setHidden(true)
            }
            if (video.isPlaying) {
                video.pausePlayback()
                video.isPauseByUser = false
            }
        } else {
            if (video.isFloatingMode || dismiss) {
                video.showNotification = true
                if (video.isPlaying && !FloatingVideo.isScreenLocked) {
                    video.pausePlayback()
                    video.isPauseByUser = false
                }
                video.updateNotification()
            }
        }
    }

    /**
     * Reverses pauseFloatingVideo: a YouTube player is shown again and restarted unless isPaused;
     * other players restart only when floating or dismiss is true, not paused and the screen not
     * locked, and their notification stays only in fullscreen.
     */
    protected fun resumeFloatingVideo(dismiss: Boolean) {
        val video = AppGlobals.currentActivity?.floatingVideo ?: return
        if (video.isYoutubeUrl) {
            if (!video.isFloatingMode) {
                video.parentView.setHidden(false)
            }
            if (!video.isPaused) {
                video.startPlayback()
            }
        } else {
            if (video.isFloatingMode || dismiss) {
                video.showNotification = video.isFullscreen
                if (!video.isPaused && !FloatingVideo.isScreenLocked) {
                    video.startPlayback()
                }
                video.updateNotification()
            }
        }
    }

    /**
     * Moves one step through FloatingVideo.playbackSpeeds without wrapping. With speeds 0.5, 1.0
     * and 1.5 at 1.5, increasing gives index 3 and returns unchanged. A current speed missing from
     * the list gives index -1, so increasing selects the first speed and decreasing does nothing.
     */
    private fun stepPlaybackRate(decrease: Boolean) {
        val index = FloatingVideo.playbackSpeeds.indexOf(FloatingVideo.currentSpeed)
        val newIndex = index + (if (decrease) -1 else 1)
        if (newIndex < 0 || newIndex > FloatingVideo.playbackSpeeds.size - 1) return
        setPlaybackRate(FloatingVideo.playbackSpeeds[newIndex])
        AppGlobals.currentActivity?.floatingVideo?.playbackSpeedIndex = newIndex
    }

    /**
     * Held weakly so a finished toast can be collected; the previous toast is cancelled so
     * repeated steps show only the latest rate.
     */
    private var toastRef: WeakReference<Toast?>? = null
    fun setPlaybackRate(speed: Float) {
        toastRef?.get()?.cancel()

        // The speed is global and is applied to every tab, not only the current one.
        FloatingVideo.currentSpeed = speed
        TabManager.tabs.forEach {
            it.applyPlayRate(true)
        }

        val toast = Toast.makeText(this, getString(R.string.playback_rate) + ": " + speed, Toast.LENGTH_SHORT)
        toast.show()
        toastRef = WeakReference(toast)
    }

    /**
     * Default back behaviour, reachable by subclasses because onBackPressed itself is final.
     */
    open fun callSuperOnBackPressed() {
        super.onBackPressed()
    }

    fun openFile(file: File, fromDownloads: Boolean = true) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val navigateUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(this, "alook.browser.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        val mimeType = file.getMimeType()
        intent.setDataAndType(navigateUri, mimeType)
        if (!fromDownloads && file.getLowerExtension() == "apk") {
            startActivity(intent)
        } else {
            startActivity(Intent.createChooser(intent, getString(R.string.open_in_)))
        }
    }

    fun shareFile(file: File) {
        val mimeType = file.getMimeType()
        shareFileWithMime(file, mimeType)
    }

    /**
     * Unlike openFile, sharing always uses the FileProvider URI whatever the Android version, and
     * grants both read and write to the receiving app.
     */
    fun shareFileWithMime(file: File, mimeType: String) {
        val contentUri = FileProvider.getUriForFile(this, "alook.browser.fileprovider", file)
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
        shareIntent.type = mimeType
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_file)))
    }

    fun showGoSettingAlert(messageId: Int, code: Int) {
        alert(messageId) {
            // The result returns to onActivityResult with code; a failed launch shows its error.
            positiveButton(R.string.go_setting, OverlayPermissionHandler(this@BaseActivity, code))
            negativeButton(android.R.string.cancel) {}
        }
    }

    /**
     * Request codes for activity results; only FLOATING_PLAY_CODE is handled in this class.
     */
    companion object {
        const val EBOOK_BUTTON_CODE = 10213
        const val FLOATING_PLAY_CODE = 10203

        var currentActivity: BaseActivity? = null
            private set
    }

    /**
     * Shows the fixed error text, followed by the message when there is one, with the buttons
     * FloatingPermissionAlert adds.
     */
    internal fun showFloatingSettingError(message: String?) {
        val text = getString(R.string.unable_open_floating_setting)
        alertWithTitle(if (!message.isNullOrEmpty()) "$text :$message" else text, init = FloatingPermissionAlert)
    }

    /**
     * Passed to each ImageViewer as its close callback; subclasses may extend it.
     */
    open fun clearImageViewer() {
        this.imageViewer = null
    }

    /**
     * Picks a display mode only when the display offers more than one and some mode's rate,
     * truncated to a whole number, exceeds 69. A positive AppSettings.screenRefreshRate selects
     * the mode whose truncated rate equals it, or nothing if none does. Otherwise, with modes
     * sorted ascending, power-save mode takes exactly 90 Hz, else the slowest mode of at least 59
     * Hz, and normal mode takes the fastest. For 60, 90 and 120 Hz power save picks 90 and normal
     * 120; for 60 and 120 Hz power save picks 60.
     */
    fun applyRefreshRate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val display: Display = window.windowManager.defaultDisplay
            val modes = display.supportedModes
            if (modes.size > 1) {
                val mode = modes.firstOrNull { it.refreshRate.toInt() > 69 }
                if (mode != null) {
                    // Sorts the array in place, so firstOrNull below finds the slowest match and
                    // last() the fastest.
                    modes.sortBy { it.refreshRate }
                    if (AppSettings.screenRefreshRate > 0) {
                        val modeId = modes.firstOrNull { it.refreshRate.toInt() == AppSettings.screenRefreshRate }?.modeId
                        if (modeId != null) {
                            val layoutParams = window.attributes.apply {
                                preferredDisplayModeId = modeId
                            }
                            // Assigning the attributes back is what makes the window apply the new
                            // mode; editing the returned object alone does not.
                            window.attributes = layoutParams
                        }
                    } else {
                        val layoutParams = window.attributes
                        val powerManager = getSystemService(Context.POWER_SERVICE) as? PowerManager
                        if (powerManager?.isPowerSaveMode == true) {
                            var lowest = modes.firstOrNull { it.refreshRate == 90f }
                            if (lowest == null) {
                                lowest = modes.firstOrNull { it.refreshRate.toInt() > 58 }
                            }
                            lowest?.modeId?.let {
                                layoutParams.preferredDisplayModeId = it
                            }
                        } else {
                            layoutParams.preferredDisplayModeId = modes.last().modeId
                        }
                        window.attributes = layoutParams
                    }
                }
            }
        }
    }

    /**
     * Closes any earlier viewer first. Each item's start rectangle is the root view's full size
     * placed just below its bottom edge; the viewer is then added filling rootView (-1 is
     * MATCH_PARENT) and shown at position, with clearImageViewer as its close callback.
     */
    fun showImageViewer(position: Int, imageList: List<ImageItem>, saveToGallery: Boolean, longPressHandler: (() -> Unit)?) {
        imageViewer?.close()
        ImageLoaderHolder.getImageLoader() // sets up BigImageViewer's loader before its first view
        imageList.forEach {
            it.left = 0f
            it.top = rootView.height
            it.width = rootView.width
            it.height = rootView.height
        }
        imageViewer = ImageViewer(this, imageList, saveToGallery, {
            clearImageViewer()
        }, longPressHandler)
        rootView.addView(imageViewer, -1, -1)
        imageViewer?.show(position, true)
    }

    /**
     * Anchors at the first child of the content view, or at rootView when the content view is not
     * a group or has no children.
     */
    fun showShortcutsPopup() {
        val content = findViewById<View>(android.R.id.content)
        val anchor = (content as? ViewGroup)?.getChildAt(0) ?: rootView
        ShortcutPopup(anchor).showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }

    /**
     * Being final, this keeps one key map for all activities; subclasses change only the fallback,
     * dispatchKeyEventDefault. Keys are checked in order: Ctrl+Up/Down, then floating video keys,
     * then image viewer keys, each returning true to consume the event.
     */
    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        val keyCode = event.keyCode
        // First press of Ctrl+Up/Down: with Shift it scrolls the current tab by a page, without it
        // steps the playback speed up or down.
        if (action == KeyEvent.ACTION_DOWN && event.repeatCount == 0 && event.isCtrlPressed) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (event.isShiftPressed) {
                    TabManager.currentTab?.scrollPageUp()
                } else {
                    stepPlaybackRate(false)
                }
                return true
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (event.isShiftPressed) {
                    TabManager.currentTab?.scrollPageDown()
                } else {
                    stepPlaybackRate(true)
                }
                return true
            }
        }
        // Ctrl+Up/Down are always consumed, also their repeats and key-up events
        if (event.isCtrlPressed && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            return true
        }
        // In test mode the shortcut popup opens on the third down event of a held Alt key
        // (repeatCount 2); the event is not consumed.
        if (AppGlobals.testMode && action == KeyEvent.ACTION_DOWN &&
            (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) && event.repeatCount == 2
        ) {
            showShortcutsPopup()
        }
        val video = AppGlobals.currentActivity?.floatingVideo
        if (video != null) {
            // Ctrl+Shift+F stops playback and Ctrl+Shift+W closes the player, both acting on
            // release.
            if (action == KeyEvent.ACTION_UP && event.isShiftPressed && event.isCtrlPressed) {
                if (keyCode == KeyEvent.KEYCODE_F) {
                    video.stopPlayback()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_W) {
                    video.close(false)
                    return true
                }
            }
            // On release, a floating player takes Back, Enter, Escape and the arrows; Space and
            // the media keys work for any player.
            if (action != KeyEvent.ACTION_DOWN) {
                if (action == KeyEvent.ACTION_UP) {
                    if (video.isFloatingMode) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            video.stopPlayback()
                            return true
                        }
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            video.togglePlayPause()
                            return true
                        }
                        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                            video.stopPlayback()
                            return true
                        }
                        // On release, Up and Down change the volume by 7 and Left/Right seek one
                        // step back or forward, unless lastKeyCode shows the key was held; Down
                        // has no long-press action.
                        when (keyCode) {
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                // Releasing a long-pressed key ends the long-press action instead of stepping
                                if (lastKeyCode != keyCode) {
                                    video.adjustVolume(7)
                                } else {
                                    lastKeyCode = null
                                    video.stopFastForward()
                                }
                                return true
                            }
                            KeyEvent.KEYCODE_DPAD_DOWN -> {
                                video.adjustVolume(-7)
                                return true
                            }
                            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                if (lastKeyCode != keyCode) {
                                    video.seekStep(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                                } else {
                                    lastKeyCode = null
                                    video.finishSeek()
                                }
                                return true
                            }
                        }
                    }
                    if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        video.togglePlayPause()
                        return true
                    }
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                        video.playAdjacent(false)
                        return true
                    }
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                        video.playAdjacent(true)
                        return true
                    }
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                        video.startPlayback()
                        return true
                    }
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                        video.pausePlayback()
                        return true
                    }
                }
            } else if (video.isFloatingMode && event.repeatCount == 0 && event.isCtrlPressed) {
                // First press of Ctrl+Left/Right plays the previous or next item and Ctrl+S saves
                // the current video, only while floating.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    video.playAdjacent(true)
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    video.playAdjacent(false)
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_S) {
                    video.saveCurrentVideo()
                    return true
                }
            } else if (video.isFloatingMode && event.repeatCount > 1) {
                // From the third down event of a held key (repeatCount above 1), Up starts
                // fast-forward once, guarded by longPressStart, while Left/Right start a seek and
                // continue it on every repeat; lastKeyCode lets the release end the action.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && !video.longPressStart) {
                    lastKeyCode = keyCode
                    video.startFastForward()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (!video.mHadSeekTouch) {
                        video.startSeek(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    } else {
                        video.continueSeek(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    }
                    lastKeyCode = keyCode
                    return true
                }
            }
            // These keys are consumed on every other action too, so with a player present only
            // their release acts.
            if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                return true
            }
            // While floating, keys the player did not consume go straight to the framework,
            // skipping the image viewer and dispatchKeyEventDefault.
            if (video.isFloatingMode) {
                return super.dispatchKeyEvent(event)
            }
        }
        val viewer = imageViewer
        // Image viewer keys act only on release.
        if (viewer != null && viewer.isShowing()) {
            val currentPosition = viewer.currentPosition
            val totalCount = viewer.totalCount
            if (action == KeyEvent.ACTION_UP) {
                if (totalCount > 0) {
                    // Left/right browse the images, wrapping around at both ends
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        val previous = currentPosition - 1
                        val viewPager = viewer.viewPager
                        if (previous >= 0) {
                            viewPager.setCurrentItem(previous, true)
                        } else {
                            viewPager.setCurrentItem(totalCount - 1, true)
                        }
                        return true
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        val next = currentPosition + 1
                        val viewPager = viewer.viewPager
                        if (next < totalCount) {
                            viewPager.setCurrentItem(next, true)
                        } else {
                            viewPager.setCurrentItem(0, true)
                        }
                        return true
                    }
                }
                // Up closes the viewer with false, Down and Escape with the default, and Ctrl+S
                // saves the current image; these branches do not return, so the event still
                // reaches dispatchKeyEventDefault.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    viewer.close(false)
                    imageViewer = null
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    viewer.close()
                    imageViewer = null
                } else if (event.isCtrlPressed && keyCode == KeyEvent.KEYCODE_S) {
                    viewer.saveCurrent()
                }
            }
        }
        return dispatchKeyEventDefault(event)
    }

    /**
     * Fallback for keys not consumed above; subclasses override it to add their own handling.
     */
    open fun dispatchKeyEventDefault(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    /**
     * Player frame in screen pixels. Top is the status plus toolbar height when
     * AppGlobals.incognito is set, else 0 or FloatingVideo.topOffset. A portrait screen with
     * AppGlobals.incognito false keeps full width and a height of 0.56 times the width, so 1080 ×
     * 2340 gives 1080 × 604. Otherwise the shorter side is scaled by 0.72 and the height is 9/16
     * of that: a 1080 shorter side gives 777 × 437.
     */
    fun calculateFrame(): Rect {
        val top = if (AppGlobals.incognito) {
            getStatusBarHeight() + getToolbarHeight()
        } else if (FloatingVideo.hideTopOffset) {
            0
        } else {
            FloatingVideo.topOffset
        }
        var width = screenWidth
        var height = getScreenHeight()
        if (!AppGlobals.incognito && width <= height) {
            val scaledHeight = (width * 0.56).toInt()
            if (scaledHeight <= height) {
                height = scaledHeight
            }
        } else {
            if (height <= width) {
                width = height
            }
            width = (width * 0.72).toInt()
            height = (width * 9.0 / 16.0).toInt()
        }
        return Rect(0, top, width, height + top)
    }

    /**
     * Every startActivity(Intent) in this class passes here, so a launch that throws, such as when
     * no app handles the intent, shows an alert instead of crashing.
     */
    override fun startActivity(intent: Intent?) {
        try {
            super.startActivity(intent)
        } catch (e: Exception) {
            alertWithTitle(e.localizedMessage, getAppString(R.string.launch_failed), LaunchFailedAlert)
        }
    }

    /**
     * Downloads imageSrc through Glide's download-only path at IMMEDIATE priority with the given
     * headers. Progress goes to a HUD held weakly, and cancelling the HUD clears the request.
     * ImageSaveTarget passes the file, or null on failure, to ImageSaveCallback on the UI thread,
     * which saves, shares or hands it to callback.
     */
    fun downloadImage(saveToGallery: Boolean, imageSrc: String, headers: Map<String, String>, referer: String?, needsJsFetch: Boolean = true, callback: ((File?) -> Unit)? = null) {
        val imageLoader = ImageLoaderHolder.getImageLoader()
        val progressRef = WeakReference(showStyledHud(message = R.string.loading___))
        val saveBlock = ImageSaveCallback(saveToGallery, this, imageSrc, referer, callback, needsJsFetch)
        val target = ImageSaveTarget(progressRef, this, saveBlock, imageSrc)
        progressRef.get()?.setCancellable {
            imageLoader.requestManager.clear(target)
        }
        imageLoader.requestManager.downloadOnly().priority(Priority.IMMEDIATE).load(imageSrc.toGlideModel(headers)).into(target)
    }

    /**
     * FileActivity receives the parent folder as "file" and the chosen file as "cacheOpenFile"; a
     * file with no parent passes null as the folder.
     */
    fun launchFileActivity(file: File, click: Boolean = true, zip: Boolean = false) {
        startActivity(
            intentFor<FileActivity>(
                "file" to file.parentFile, "cacheOpenFile" to file, "click" to click, "zip" to zip
            )
        )
    }

    /**
     * Hook for a denied location request; does nothing by default.
     */
    open fun onLocationPermissionDeniedFallback() {}

    /**
     * When the URL path has no extension or the file name's extension is bin, the name and type
     * are learned from the server on a ResponseProbeThread, which calls back on the UI thread.
     * Otherwise an isM3u8 extension sets statusValue to 2 and callback runs at once,
     * synchronously.
     */
    private fun prepareDownload(downloadModel: DownloadModel, callback: () -> Unit) {
        val extension = downloadModel.url.toUri().path?.getUrlFileExtension()
        if (extension.isNullOrEmpty() || downloadModel.fileName.getUrlFileExtension() == "bin") {
            ResponseProbeThread(downloadModel, this, callback).start()
        } else {
            if (extension.isM3u8()) {
                downloadModel.statusValue = 2
            }
            callback()
        }
    }

    /**
     * Returns false only when storing the model or the system enqueue fails; a matching external
     * downloader app, or a started in-app download, returns true.
     */
    fun startDownload(info: DownloadInfo): Boolean {
        // A third-party downloader (named as AppSettings.getDownloaderApps() names it) gets the address instead.
        AppSettings.getDownloaderApps().firstOrNull { it[3] == info.downloader }?.let {
            // Entry 0 is used as the package and entry 2 as the class name of the component that
            // receives the URL.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.url)).setClassName(it[0], it[2]))
            return true
        }
        val downloadModel = DownloadModel().apply {
            url = info.url
            headerMap = info.headers
            size = info.contentLength
            fileName = info.fileName
            this.tab = info
        }
        // The model is written before any download starts, so a storage failure stops here with an
        // alert.
        try {
            AppGlobals.defaultRealm.executeTransaction {
                AppGlobals.defaultRealm.copyToRealmOrUpdate(downloadModel)
            }
        } catch (e: Exception) {
            alertWithTitle(e.localizedMessage, getAppString(R.string.failed), OkAlert)
            return false
        }
        // The "system" downloader hands the model to enqueue; any other value sets statusValue to
        // 1 and saves the task only after prepareDownload has settled the file name.
        if (info.downloader == "system") {
            if (!downloadModel.enqueue(this)) return false
        } else {
            downloadModel.statusValue = 1
            prepareDownload(downloadModel, SaveDownloadAction(downloadModel))
        }
        // After either path a FileIconCache event is posted and the tour is marked skipped.
        AppGlobals.appEventBus.post(FileIconCache())
        TourState.tourSkipped = true
        return true
    }

    /**
     * Tries three ways to open pendingUri. A content URI is first resolved to a readable,
     * non-empty local file; then its path is matched against the external storage root; failing
     * both, its data is copied into a type-based folder on a background thread and opened when
     * done. Other schemes are treated as a local path and opened only if the file exists.
     */
    private fun openSharedUri() {
        val uri = pendingUri ?: return
        // processIncomingUri refused empty paths, so path is non-null here.
        val path = uri.path!!
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val file = GetPathFromUri.getPath(this, uri)?.toFile()
            if (file != null && file.exists() && file.canRead() && file.length() > 0) {
                launchFileActivity(file)
                return
            }
            // A "primary:" prefix is removed from each segment.
            val components = path.split("/").map {
                if (it.startsWith("primary:")) {
                    it.replace("primary:", "")
                } else {
                    it
                }
            }
            // Try to resolve the document path against the external storage root
            val externalRoot = FileManagerUtils.getExternalStorageRoot()
            // Suffixes are tried from the third segment on. For /document/primary:Download/a.pdf
            // the segments are "", "document", "Download" and "a.pdf", so Download/a.pdf and then
            // a.pdf are looked up under the root.
            if (components.size > 2) {
                for (index in 2 until components.size) {
                    val fileName = components.subList(index, components.size).joinToString("/")
                    File(externalRoot, fileName).let {
                        if (it.exists() && it.canRead() && it.length() > 0) {
                            launchFileActivity(it)
                            return
                        }
                    }
                }
            }
            var inputStream: InputStream? = null
            var name = uri.lastPathSegment
            try {
                // Without a stream nothing is opened; a failing name query keeps lastPathSegment
                // as the name, and the copy still goes ahead as long as the stream opened.
                inputStream = contentResolver.openInputStream(uri) ?: return
                contentResolver.query(uri, null, null, null, null).use { cursor ->
                    if (cursor != null && cursor.moveToFirst()) {
                        name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (inputStream == null) return
            }
            // Only the part after the last '/' is kept, and empty, "." and ".." are refused, so
            // the name stays a single entry in targetDir. Without a name, path.md52 is used.
            name = name?.substringAfterLast('/')?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
            if (name == null) {
                name = path.md52
            }
            // Type codes 0 to 3 select movies, music, pictures and documents; any other code, or a
            // folder that cannot be written, uses downloads.
            val targetDir = when (name!!.getFileTypeByName()) {
                0 -> FileManagerUtils.getMoviesDir()
                1 -> FileManagerUtils.getMusicDir()
                2 -> FileManagerUtils.getPicturesDir()
                3 -> FileManagerUtils.getDocumentsDir()
                else -> FileManagerUtils.getDownloadsDir()
            }.let {
                if (it.canWrite()) {
                    it
                } else {
                    FileManagerUtils.getDownloadsDir()
                }
            }
            // uniqueFile picks the destination before mkdirs creates the folder; the HUD stays up
            // until StreamToFileWriter dismisses it.
            val destFile = targetDir.uniqueFile(name!!)
            targetDir.mkdirs()
            showHudWithText(R.string.loading___)
            doAsync(task = StreamToFileWriter(destFile, inputStream, this))
        } else {
            // A missing local file is ignored without any message.
            val file = path.toFile()
            if (file.exists()) {
                launchFileActivity(file)
            }
        }
    }

    /**
     * Prefers the filename* parameter of Content-Disposition when it has an extension, then
     * URLUtil.guessFileName, first without mimeType and again with it when the guess has no
     * extension or its extension is bin.
     */
    fun guessFileName(url: String, contentDisposition: String?, mimeType: String?): String {
        if (!contentDisposition.isNullOrEmpty()) {
            // Each ';'-separated part containing filename*= is split on the quote character and
            // its last piece is unquoted and URL-decoded, so filename*=UTF-8''report%20v2.pdf
            // gives report v2.pdf.
            for (value in contentDisposition.split(";")) {
                if (value.contains("filename*=")) {
                    val name = value.split("'").let {
                        it.lastOrNull()?.replace("\"", "")?.urlDecode()
                    }
                    if (!name.isNullOrEmpty() && name.getUrlFileExtension().isNotEmpty()) {
                        return name
                    }
                }
            }
        }
        var guessName = URLUtil.guessFileName(url, contentDisposition, null)
        if (guessName.getUrlFileExtension().isEmpty() || guessName.getUrlFileExtension() == "bin") {
            guessName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        }
        // A name that cannot be decoded falls back to url.md52.
        var fileName = guessName.urlDecode()
        if (fileName == null) {
            fileName = url.md52
        }
        // When the guess still has no extension or its extension is bin, the extension for
        // mimeType is appended if it exists and differs from the guessed one.
        if (guessName.getUrlFileExtension().isEmpty() || guessName.getUrlFileExtension() == "bin") {
            val mimeExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType ?: "") ?: ""
            if (mimeExt.isNotEmpty() && mimeExt != guessName.getUrlFileExtension()) {
                fileName += ".$mimeExt"
            }
        }
        // Last resort for an empty name: url.md52 with a .bin extension.
        if (fileName.isEmpty()) {
            fileName = "${url.md52}.bin"
        }
        return fileName
    }

}
