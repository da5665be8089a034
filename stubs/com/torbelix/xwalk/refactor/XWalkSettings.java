// Stand-in for the web engine's XWalkSettings (a Crosswalk/Chromium fork, not served): a view's
// settings, kept as values. The user agent set as default is taken by each view made after it.
package com.torbelix.xwalk.refactor;

import android.os.Build;

public class XWalkSettings {
    private static String defaultUserAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE
            + ") AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";

    private boolean javaScriptEnabled = true;
    private boolean blockNetworkImage;
    private int textZoom = 100;
    private boolean mediaPlaybackRequiresUserGesture;

    public static void setDefaultUserAgent(String userAgent) {
        defaultUserAgent = userAgent;
    }

    static String getDefaultUserAgent() {
        return defaultUserAgent;
    }

    public boolean getJavaScriptEnabled() {
        return javaScriptEnabled;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        javaScriptEnabled = enabled;
    }

    public boolean getBlockNetworkImage() {
        return blockNetworkImage;
    }

    public void setBlockNetworkImage(boolean block) {
        blockNetworkImage = block;
    }

    public int getTextZoom() {
        return textZoom;
    }

    public void setTextZoom(int percent) {
        textZoom = percent;
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        return mediaPlaybackRequiresUserGesture;
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mediaPlaybackRequiresUserGesture = require;
    }
}
