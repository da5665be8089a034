// Stand-in for the web engine's XWalkWebChromeClient (a Crosswalk/Chromium fork, not served). The
// default denies a geolocation request without remembering it.
package com.torbelix.xwalk.refactor;

public class XWalkWebChromeClient {
    public XWalkWebChromeClient() {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, XWalkGeolocationPermissions.Callback callback) {
        if (callback != null) callback.invoke(origin, false, false);
    }
}
