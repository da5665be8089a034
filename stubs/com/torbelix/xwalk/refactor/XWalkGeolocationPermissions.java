// Stand-in for the web engine's XWalkGeolocationPermissions (a Crosswalk/Chromium fork, not served).
package com.torbelix.xwalk.refactor;

public class XWalkGeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
