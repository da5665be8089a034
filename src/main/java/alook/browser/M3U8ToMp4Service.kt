/*
 * A bound service that turns an m3u8 playlist into an mp4 file with FFmpeg. Each bind returns a
 * new binder whose conversion call loads the native library and runs FFmpeg on the given paths.
 */
package alook.browser

import alook.browser.aidl.IM3U8AidlInterface
import android.app.Service
import android.content.Intent
import android.os.IBinder
import tv.danmaku.ijk.media.cmd.Pragma

/**
 * Service that converts m3u8 video to mp4 video with FFmpeg.
 */
class M3U8ToMp4Service : Service() {

    override fun onBind(intent: Intent?): IBinder {
        return M3U8Binder()
    }

    inner class M3U8Binder : IM3U8AidlInterface.Stub() {
        /**
         * The call runs FFmpeg with stream copy, so streams are remuxed without re-encoding, and
         * "-allowed_extensions ALL" lets the playlist reference segments with any file extension.
         */
        override fun covertM3U8ToMP4(inPath: String, outPath: String) {
            Pragma.loadLibrary()
            val cmd = arrayOf(
                "ffmpeg", "-allowed_extensions", "ALL", "-i",
                inPath, "-c", "copy", outPath
            )
            Pragma.FFmpegExec(cmd)
        }
    }
}
