/*
 * Keeps the private browsing flag in a static field mirrored in default preferences under
 * "isPrivateMode". The field is read once when the class initializes and defaults to false.
 * setPrivateMode updates the field, the preference and the cookie manager together.
 */
package alook.browser.tab;

import alook.browser.AppGlobals;
import alook.browser.UiUtils;

import com.torbelix.xwalk.refactor.XWalkCookieManager;

/**
 * Holds the private browsing mode flag.
 */
public abstract class PrivateMode {

    private static boolean privateMode = readPrivateModeFlag();

    private static final boolean readPrivateModeFlag() {
        return AppGlobals.getDefaultPrefs().getBoolean("isPrivateMode", false);
    }

    public static final boolean isPrivateMode() {
        return privateMode;
    }

    public static final void setPrivateMode(boolean p) {
        privateMode = p;
        AppGlobals.putBooleanPref("isPrivateMode", p);
        // Update XWalkCookieManager
        XWalkCookieManager cookieManager = UiUtils.getCookieManager();
        // When no cookie manager is available, only the field and the preference change.
        if (cookieManager != null)
            cookieManager.setIsPrivate(p);
    }
}
