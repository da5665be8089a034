// Stand-in for Chromium's org.chromium.content.browser.LauncherThread (not served): the engine's
// process-launcher thread, on which tasks are posted.
package org.chromium.content.browser;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Starts one handler thread on the first post or removal, then reuses it.
 */
public final class LauncherThread {
    private static Handler sHandler;

    private static synchronized Handler handler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("Chrome_ProcessLauncherThread");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler().postDelayed(r, delayMillis);
    }

    public static void removeTask(Runnable r) {
        handler().removeCallbacks(r);
    }
}
