// Plain stand-in for Pragma (tv.danmaku.ijk.media.cmd, a JNI entry to a native FFmpeg build, not
// served): no native muxer runs here, so loadLibrary loads nothing and FFmpegExec runs no
// command, writes no output and answers failure (-1).
package tv.danmaku.ijk.media.cmd;

public class Pragma {
    public static void loadLibrary() {
    }

    public static int FFmpegExec(String[] cmd) {
        return -1;
    }
}
