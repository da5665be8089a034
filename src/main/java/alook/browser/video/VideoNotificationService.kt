/*
 * Runs a bound service that posts the ongoing playback notification as a foreground notification.
 * Clients bind, get this instance from LocalBinder and call showNotification on each state change.
 * Each call builds the whole notification again: a content tap opens
 * VideoNotificationLaunchActivity, and the buttons send VideoNotificationAction broadcasts whose
 * "action" extra holds one of the action codes. The channel is created in onCreate, so it exists
 * before the first showNotification call on API 26 and later.
 */
package alook.browser.video

import alook.browser.UiUtils.pendingIntentFlags
import alook.browser.UiUtils.getAppString
import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.UiUtils
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat as MediaNotificationCompat

class VideoNotificationService : Service() {
    /**
     * The action codes also serve as PendingIntent request codes. Matching between PendingIntents
     * ignores extras, so without distinct codes the three broadcasts would collapse into one.
     */
    companion object {
        const val VideoNotificationAction = "VideoNotificationAction"
        const val channelId = "alook_player"
        const val VideoActionPlayPause = 0
        const val VideoActionRewind= 1
        const val VideoActionForward = 2
    }
    /**
     * This is loaded only below API 24. On later versions it stays null, so the notification gets
     * no large icon.
     */
    private var largeIcon: Bitmap? = null

    /**
     * Each bind returns a new binder, and every binder returns this same service.
     */
    override fun onBind(intent: Intent?): IBinder {
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        // From API 26 on a notification shows only on a channel that exists.
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(channelId, getAppString(R.string.video_playback), NotificationManager.IMPORTANCE_LOW))
        }
        if (Build.VERSION.SDK_INT < 24) {
            largeIcon = AppGlobals.loadAppIcon()
        }
    }

    /**
     * Binder that hands bound clients this service instance.
     */
    inner class LocalBinder : Binder() {
        fun getService(): VideoNotificationService {
            return this@VideoNotificationService
        }
    }

    /**
     * Notification id 6 is reused on each call, so a call replaces the current notification.
     * rewindTimeMs only decides whether the skip buttons appear; their labels stay fixed at 15
     * seconds.
     */
    fun showNotification(title: String, subtitle: String, playing: Boolean, rewindTimeMs: Int) {
        val builder = NotificationCompat
                .Builder(this, channelId)
                .apply {
                    // The small icon shows the current state: the pause icon while playing.
                    setSmallIcon(if (playing) R.drawable.ic_small_pause else R.drawable.ic_small_play)
                    setLargeIcon(largeIcon)
                    setVisibility(1)
                    setContentTitle(title)
                    setContentText(subtitle)
                    setShowWhen(false)
                    // Ongoing notifications cannot be swiped away while playback is shown.
                    setOngoing(true)

                    //Launches VideoNotificationLaunchActivity
                    setContentIntent(
                        PendingIntent.getActivity(
                            this@VideoNotificationService,
                            0,
                            Intent(
                                this@VideoNotificationService,
                                VideoNotificationLaunchActivity::class.java
                            ),
                            pendingIntentFlags
                        )
                    )

                    //Rewind button
                    if (rewindTimeMs > 0) {
                        // The rewind button is added first, so when present it takes action index
                        // 0.
                        addAction(
                            NotificationCompat.Action(
                                R.drawable.rewind15, "-15s", PendingIntent.getBroadcast(
                                this@VideoNotificationService,
                                VideoActionRewind,
                                Intent(VideoNotificationAction)
                                    .putExtra("action", VideoActionRewind),
                                pendingIntentFlags
                            )
                            )
                        )
                    }
                    // Play/pause is always added. It keeps request code 0 in both states, so a
                    // state change reuses the same broadcast PendingIntent.
                    addAction(
                        if (playing) {
                            NotificationCompat.Action(
                                R.drawable.notification_pause,
                                UiUtils.getAppString(R.string.pause),

                                PendingIntent.getBroadcast(
                                    this@VideoNotificationService,
                                    VideoActionPlayPause,
                                    Intent(VideoNotificationAction)
                                        .putExtra("action", VideoActionPlayPause),
                                    pendingIntentFlags
                                )
                            )
                        } else {
                            NotificationCompat.Action(
                                R.drawable.notification_play,
                                UiUtils.getAppString(R.string.play),

                                PendingIntent.getBroadcast(
                                    this@VideoNotificationService,
                                    VideoActionPlayPause,
                                    Intent(VideoNotificationAction)
                                        .putExtra("action", VideoActionPlayPause),
                                    pendingIntentFlags
                                )
                            )
                        }
                    )

                    //Forward button
                    if (rewindTimeMs > 0) {
                        addAction(
                            NotificationCompat.Action(
                                R.drawable.forward15, "+15s", PendingIntent.getBroadcast(
                                this@VideoNotificationService,
                                VideoActionForward,
                                Intent(VideoNotificationAction)
                                    .putExtra("action", VideoActionForward),
                                pendingIntentFlags
                            )
                            )
                        )
                    }

                    // Media style is skipped on Huawei devices below API 23
                    if (!(Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) && Build.VERSION.SDK_INT < 23)) {
                        val style = MediaNotificationCompat.MediaStyle()
                        if (rewindTimeMs > 0) {
                            // The indexes follow the order in which actions were added: rewind 0,
                            // play/pause 1, forward 2. All three show in the compact view.
                            style.setShowActionsInCompactView(0, 1, 2)
                        } else {
                            // Without skip buttons, play/pause is the only action, at index 0.
                            style.setShowActionsInCompactView(0)
                        }
                        setStyle(style)
                    }
                }
        // The notification goes up through startForeground, which raises this service to
        // foreground status.
        AppGlobals.runSafely {
            startForeground(6, builder.build())
        }
    }
}
