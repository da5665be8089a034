/*
 * Reads and writes three file-view settings in the app's default SharedPreferences: reverse order,
 * showing hidden files and last sort type, which default to false, false and 0. Each setter uses
 * apply(), so getters see the new value at once while the disk write happens in the background.
 * Any int is stored and returned as the sort type unchecked.
 */
package alook.browser.files.fragment;

import alook.browser.AppGlobals;

public abstract class FileViewPreferencesKt {

    public static final boolean isReverseOrder() {
        return AppGlobals.getDefaultPrefs().getBoolean("isReverseOrder", false);
    }

    public static final boolean isShowHiddenFiles() {
        return AppGlobals.getDefaultPrefs().getBoolean("showHiddenFiles", false);
    }

    public static final int getLastSortType() {
        return AppGlobals.getDefaultPrefs().getInt("lastSortType", 0);
    }

    public static final void setReverseOrder(boolean value) {
        AppGlobals.getDefaultPrefs().edit().putBoolean("isReverseOrder", value).apply();
    }

    public static final void setShowHiddenFiles(boolean value) {
        AppGlobals.getDefaultPrefs().edit().putBoolean("showHiddenFiles", value).apply();
    }

    public static final void setLastSortType(int value) {
        AppGlobals.getDefaultPrefs().edit().putInt("lastSortType", value).apply();
    }
}
