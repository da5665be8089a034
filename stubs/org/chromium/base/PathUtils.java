// Stand-in for Chromium's org.chromium.base.PathUtils (not served): the engine's private data folder.
package org.chromium.base;

import android.content.Context;

public class PathUtils {
    private static final String DATA_DIRECTORY_SUFFIX = "xwalkcore";

    public static String getDataDirectory() {
        return ContextUtils.getApplicationContext().getDir(DATA_DIRECTORY_SUFFIX, Context.MODE_PRIVATE).getPath();
    }
}
