package alook.browser.video

import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.bottomsheet.DlnaFragment
import alook.browser.UiUtils.dpToPxRounded
import alook.browser.UiUtils.getStatusBarHeight
import alook.browser.indexOf
import alook.browser.settings.AppSettings
import alook.browser.tab.DownloadInfo
import alook.browser.tab.TabInfo
import alook.browser.tab.TabManager
import alook.browser.toUri
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * The floating video player: a view over ExoPlayer that plays a page's video (or a downloaded file
 * and the other files of its playlist) inline in parentView, floating over the page, or full
 * screen, with subtitles, speed, seeking, snapshots and a media notification. A tap shows or hides
 * its controls (settings, snapshot, subtitles, cast), a long press plays faster while held and a
 * double tap seeks back or forward, by the side it lands on.
 */
class FloatingVideo(context: Context, var info: TabInfo, val mFloatVideoDelegate: FloatVideoDelegate) : FrameLayout(context) {
    companion object {
        var currentSpeed = 1.0f

        /** The speeds offered for playback and for the long-press speed-up. */
        val playbackSpeeds = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f)

        /** Keeps the screen on even when no video plays. */
        var keepScreenOn = false

        /** While set, leaving the app does not pause the video. */
        var isScreenLocked = false

        /** The inline player's distance from the top of the screen, unless hideTopOffset. */
        var topOffset = 0
        var hideTopOffset = false

        private var activeCount = 0

        /** Whether a player exists that has not been closed. */
        fun isVideoActive() = activeCount > 0

        var isBackgroundPlay: Boolean
            get() = AppGlobals.getBooleanPrefOr("videoBackgroundPlay", false)
            set(value) = AppGlobals.putBooleanPref("videoBackgroundPlay", value)

        var longPressSpeed: Float
            get() = AppGlobals.getFloatPref("videoLongPressSpeed", 2.0f)
            set(value) = AppGlobals.putFloatPref("videoLongPressSpeed", value)

        var doubleTapSeekSeconds: Int
            get() = AppGlobals.getIntPref("videoDoubleTapSeekSeconds", 10)
            set(value) = AppGlobals.putIntPref("videoDoubleTapSeekSeconds", value)

        var pullDownToShrink: Boolean
            get() = AppGlobals.getBooleanPrefOr("videoPullDownToShrink", true)
            set(value) = AppGlobals.putBooleanPref("videoPullDownToShrink", value)

        var forceFollowScreenRotation: Boolean
            get() = AppGlobals.getBooleanPrefOr("videoForceFollowScreenRotation", false)
            set(value) = AppGlobals.putBooleanPref("videoForceFollowScreenRotation", value)

        var autoPlayNext: Boolean
            get() = AppGlobals.getBooleanPrefOr("videoAutoPlayNext", true)
            set(value) = AppGlobals.putBooleanPref("videoAutoPlayNext", value)
    }

    private val textureView = TextureView(context)
    private val subtitleText = TextView(context).apply {
        setTextColor(Color.WHITE)
        setShadowLayer(4f, 0f, 0f, Color.BLACK)
        textSize = 16f
        gravity = Gravity.CENTER
    }
    private val handler = Handler(Looper.getMainLooper())
    private var player: ExoPlayer? = null
    private var subtitleKey: String? = null
    private var seekTargetMs = -1L
    private var notificationService: VideoNotificationService? = null
    private val inflater = LayoutInflater.from(context)
    private val settingView = inflater.inflate(R.layout.video_setting_view, this, false) as VideoSettingView
    private val speedUpView = inflater.inflate(R.layout.video_speed_up_view, this, false) as VideoSpeedUpView
    private val doubleForwardView = inflater.inflate(R.layout.video_double_forward_view, this, false) as VideoDoubleForwardBackwardView
    private val controlBar = LinearLayout(context).apply { setBackgroundColor(0x99000000.toInt()) }
    private val subtitleButton = controlButton(R.string.video_subtitles) { showSubtitles() }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            controlBar.visibility = if (controlBar.visibility == VISIBLE) GONE else VISIBLE
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            seekStep(e.x >= width / 2)
            return true
        }

        override fun onLongPress(e: MotionEvent) = startFastForward()

        /** Pull down to shrink: a full-screen video pulled down goes back to its floating frame. */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (isFullscreen && pullDownToShrink && e1 != null && e2.y - e1.y > dpToPxRounded(80)) mFloatVideoDelegate.minimize()
            return true
        }
    })

    /** The layout that holds the picture; snapshots are laid over it. */
    val videoMainLayout: FrameLayout = FrameLayout(context)

    /** Where the video sits while it is neither floating nor full screen. */
    val parentView: FrameLayout = FrameLayout(context)

    /** The floating frame's place (x, y) and size. */
    val mLayoutParams = WindowManager.LayoutParams()
    val statusBarHeight = getStatusBarHeight()
    var isFloatingMode = false
    var isFullscreen = false
    var isAutoHideEnabled = true
    /** Paused by the user: a pause the app made (leaving the screen, a snapshot) ends on return. */
    val isPaused: Boolean get() = isPauseByUser
    var isPauseByUser = false
    var showNotification = false
    var audioViewOrigin = Point()
    var longPressStart = false
    var mHadSeekTouch = false

    var playbackSpeedIndex: Int
        get() = playbackSpeeds.indexOf(currentSpeed)
        set(value) {
            currentSpeed = playbackSpeeds[value.coerceIn(0, playbackSpeeds.size - 1)]
            player?.setPlaybackSpeed(currentSpeed)
        }

    val isPlaying: Boolean get() = player?.isPlaying == true
    val isYoutubeUrl: Boolean get() = info.mainDocumentURL.toUri().host?.contains("youtube.com") == true

    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getIntExtra("action", -1)) {
                VideoNotificationService.VideoActionPlayPause -> togglePlayPause()
                VideoNotificationService.VideoActionRewind -> seekBy(-15000)
                VideoNotificationService.VideoActionForward -> seekBy(15000)
            }
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            notificationService = (binder as? VideoNotificationService.LocalBinder)?.getService()
            updateNotification()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            notificationService = null
        }
    }

    private val subtitleTicker = object : Runnable {
        override fun run() {
            val cues = subtitleKey?.let { info.cues[it] }
            val position = player?.currentPosition ?: 0
            subtitleText.text = cues?.getCues(position * 1000)?.joinToString("\n") { it.text ?: "" } ?: ""
            if (player != null) handler.postDelayed(this, 250)
        }
    }

    init {
        videoMainLayout.setBackgroundColor(Color.BLACK)
        videoMainLayout.addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        videoMainLayout.addView(subtitleText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        addView(videoMainLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        controlButton(R.string.video_settings) { settingView.visibility = if (settingView.visibility == VISIBLE) GONE else VISIBLE }
        controlButton(R.string.video_snapshot) { showSnapshot() }
        controlButton(R.string.dlna) { showCast() }
        controlButton(R.string.fullscreen) { mFloatVideoDelegate.toggleFullScreen() }
        addView(controlBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        addView(speedUpView)
        addView(doubleForwardView)
        settingView.weakVideo = WeakReference(this)
        settingView.setOnClickListener { it.visibility = GONE }
        addView(settingView)
        mLayoutParams.gravity = Gravity.START or Gravity.TOP
    }

    private fun controlButton(text: Int, action: () -> Unit) = TextView(context).apply {
        setText(text)
        setTextColor(Color.WHITE)
        setPadding(dpToPxRounded(8), dpToPxRounded(8), dpToPxRounded(8), dpToPxRounded(8))
        setOnClickListener { action() }
        controlBar.addView(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestures.onTouchEvent(event)
        if (longPressStart && (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL)) stopFastForward()
        return true
    }

    /** Opens the video and plays it. */
    fun start() {
        if (player == null) {
            activeCount++
            settingView.reset()
            val http = DefaultHttpDataSource.Factory().setDefaultRequestProperties(info.headers)
            player = ExoPlayer.Builder(context).setMediaSourceFactory(DefaultMediaSourceFactory(DefaultDataSource.Factory(context, http))).build().also {
                it.setVideoTextureView(textureView)
                it.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        if (state == Player.STATE_ENDED && autoPlayNext) playAdjacent(false)
                        updateNotification()
                    }
                })
            }
            val filter = IntentFilter(VideoNotificationService.VideoNotificationAction)
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(notificationReceiver, filter)
            }
        }
        // The page's default subtitle track (TabInfo.downloadPath) shows from the start.
        subtitleKey = info.downloadPath
        load(info.url)
        startPlayback()
    }

    private fun load(url: String) {
        val player = player ?: return
        player.setMediaItem(MediaItem.fromUri(url))
        player.setPlaybackSpeed(currentSpeed)
        player.prepare()
        subtitleButton.visibility = if (info.cues.isEmpty()) GONE else VISIBLE
        handler.removeCallbacks(subtitleTicker)
        handler.post(subtitleTicker)
    }

    fun startPlayback() {
        isPauseByUser = false
        player?.play()
        updateNotification()
    }

    fun pausePlayback() {
        isPauseByUser = true
        player?.pause()
        updateNotification()
    }

    fun togglePlayPause() {
        if (isPlaying) pausePlayback() else startPlayback()
    }

    fun isPlaybackEnded() = player?.playbackState == Player.STATE_ENDED

    /** Stops the video and closes the player. */
    fun stopPlayback() {
        close(true)
    }

    /** Closes the player; with notify, the host is told to drop it. */
    fun close(notify: Boolean) {
        val player = player ?: return
        this.player = null
        activeCount--
        handler.removeCallbacks(subtitleTicker)
        player.release()
        runCatching { context.unregisterReceiver(notificationReceiver) }
        runCatching { context.unbindService(connection) }
        notificationService = null
        (parent as? ViewGroup)?.removeView(this)
        if (notify) mFloatVideoDelegate.closeVideo()
    }

    /** Shows, refreshes or takes down the media notification. */
    fun updateNotification() {
        val service = notificationService
        if (!showNotification) {
            service?.stopForeground(true)
            return
        }
        if (service == null) {
            context.bindService(Intent(context, VideoNotificationService::class.java), connection, Context.BIND_AUTO_CREATE)
            return
        }
        service.showNotification(info.title, info.mainDocumentURL.toUri().host ?: "", isPlaying, 15000)
    }

    /** Puts the floating frame at the given rectangle; hide hides the inline parent too. */
    fun updateFrame(frame: Rect, hide: Boolean) {
        mLayoutParams.width = frame.width()
        mLayoutParams.height = frame.height()
        setXY(frame.left, frame.top)
        layoutParams = (layoutParams ?: LayoutParams(frame.width(), frame.height())).apply {
            width = frame.width()
            height = frame.height()
        }
        if (hide) hideParentView()
    }

    fun setXY(x: Int, y: Int) {
        mLayoutParams.x = x
        mLayoutParams.y = y
        this.x = x.toFloat()
        this.y = y.toFloat()
    }

    fun hideParentView() {
        parentView.visibility = GONE
    }

    /** The current picture as an image view, laid over the video while it moves. */
    fun createSnapshotView(): ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageBitmap(textureView.bitmap)
    }

    /** Changes the volume by the given share of the maximum, in percent. */
    fun adjustVolume(percent: Int) {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val step = (max * percent / 100).let { if (it == 0) (if (percent > 0) 1 else -1) else it }
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, (audio.getStreamVolume(AudioManager.STREAM_MUSIC) + step).coerceIn(0, max), 0)
    }

    fun startFastForward() {
        longPressStart = true
        player?.setPlaybackSpeed(longPressSpeed)
        speedUpView.setSpeedUpSpeed(longPressSpeed)
        speedUpView.visibility = VISIBLE
    }

    fun stopFastForward() {
        longPressStart = false
        player?.setPlaybackSpeed(currentSpeed)
        speedUpView.visibility = GONE
    }

    private fun seekBy(deltaMs: Long) {
        val player = player ?: return
        player.seekTo((player.currentPosition + deltaMs).coerceAtLeast(0))
    }

    /** One step of doubleTapSeekSeconds, forward or back. */
    fun seekStep(forward: Boolean) {
        seekBy((if (forward) 1 else -1) * doubleTapSeekSeconds * 1000L)
        // The arrows point back when mirrored.
        doubleForwardView.findViewById<android.view.View>(R.id.forward_arrows)!!.scaleX = if (forward) 1f else -1f
        doubleForwardView.setTimeSecond(doubleTapSeekSeconds)
        doubleForwardView.visibility = VISIBLE
    }

    /** Pauses on the current picture and lays it over the video, to share or save. */
    fun showSnapshot() {
        val bitmap = textureView.bitmap ?: Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { videoMainLayout.draw(Canvas(it)) }
        player?.pause()
        addView(SnapshotView(bitmap, this, context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Pauses and lists the page's subtitle tracks; the one picked shows (or none). */
    fun showSubtitles() {
        player?.pause()
        addView(SubtitleView(info.cues.keys.toList(), subtitleKey, subtitleKey != null, this, context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Opens the cast sheet for the playing video. */
    fun showCast() {
        val activity = mFloatVideoDelegate.activity as? FragmentActivity ?: return
        DlnaFragment().apply {
            url = info.url
            title = info.title
        }.show(activity.supportFragmentManager, "dlna")
    }

    /** A held key starts a seek whose target moves on while the key stays down. */
    fun startSeek(forward: Boolean) {
        mHadSeekTouch = true
        seekTargetMs = player?.currentPosition ?: 0
        continueSeek(forward)
    }

    fun continueSeek(forward: Boolean) {
        seekTargetMs = (seekTargetMs + (if (forward) 5000 else -5000)).coerceAtLeast(0)
    }

    fun finishSeek() {
        if (mHadSeekTouch && seekTargetMs >= 0) player?.seekTo(seekTargetMs)
        mHadSeekTouch = false
        seekTargetMs = -1
    }

    /** Plays the previous or next entry of the playlist, if there is one. */
    fun playAdjacent(previous: Boolean) {
        val list = info.resources ?: return
        val index = list.indexOf(info.url) + (if (previous) -1 else 1)
        if (index < 0 || index >= list.size) return
        info = TabInfo(list[index], list[index].toUri().lastPathSegment ?: list[index])
        info.resources = list
        load(info.url)
        startPlayback()
    }

    /** Downloads the playing video through the host's download prompt. */
    fun saveCurrentVideo() {
        val tab = TabManager.currentTab ?: return
        AppGlobals.currentActivity?.showDownloadDialog(tab, DownloadInfo(info.url, info.headers, null, null, -1L, info.title, AppSettings.videoDownloader))
    }

    /** Shows the cues of the given track, or none. */
    fun setSubtitle(key: String?) {
        subtitleKey = key
        subtitleText.text = ""
    }

    fun setTextureScale(scale: Float) {
        textureView.scaleX = scale
        textureView.scaleY = scale
    }

    /** 0 fits the picture, 1 crops it to the frame and any other mode stretches it. */
    fun setAspectRatio(mode: Int) {
        val video = player?.videoSize
        if (video == null || video.width == 0 || width == 0 || height == 0) return
        val fit = minOf(width.toFloat() / video.width, height.toFloat() / video.height)
        val crop = maxOf(width.toFloat() / video.width, height.toFloat() / video.height)
        textureView.scaleX = when (mode) { 0 -> fit * video.width / width; 1 -> crop * video.width / width; else -> 1f }
        textureView.scaleY = when (mode) { 0 -> fit * video.height / height; 1 -> crop * video.height / height; else -> 1f }
    }

    fun setMirror(mirror: Boolean) {
        textureView.rotationY = if (mirror) 180f else 0f
    }

    /** Keeps playing with the picture hidden, under the media notification. */
    fun switchToBackground() {
        showNotification = true
        visibility = GONE
        updateNotification()
    }
}
