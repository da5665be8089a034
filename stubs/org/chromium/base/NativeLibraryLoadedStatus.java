// Stand-in for Chromium's org.chromium.base.NativeLibraryLoadedStatus (not served). Chromium checks
// here, in debug builds only, that the native library is loaded; as in its release builds, this
// checks nothing (the engine's native library is not part of this build).
package org.chromium.base;

public class NativeLibraryLoadedStatus {
    public static void checkLoaded(boolean isMainDex) {
    }
}
