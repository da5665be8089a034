// Stand-in for Pragma (tv.danmaku.ijk.media.cmd, a JNI entry to a native FFmpeg build, not
// served): FFmpegExec hands the same command line to the machine's FFmpeg program (Debian's
// ffmpeg, which .ci/run installs, found on the PATH) and answers its exit code, or -1 when it
// can't be run; loadLibrary has nothing to load.
package tv.danmaku.ijk.media.cmd;

import java.io.File;

public class Pragma {
    public static void loadLibrary() {
    }

    /** cmd is an ffmpeg command line, cmd[0] the program's name. */
    public static int FFmpegExec(String[] cmd) {
        try {
            return new ProcessBuilder(cmd).redirectInput(new File("/dev/null"))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start().waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
