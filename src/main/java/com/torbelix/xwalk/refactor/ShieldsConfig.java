/*
 * Stores the ad-block settings in the app's shared preferences and passes them to native code
 * through ShieldsConfigJni. The static setters for the three flags also call switchEnable on the
 * shared instance, so native code sees each change. initShieldsConfig creates that instance once,
 * and native code can call back into its shouldRewriteUrl.
 */
package com.torbelix.xwalk.refactor;

import org.chromium.base.ContextUtils;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

@JNINamespace
public class ShieldsConfig {

    /**
     * Stays null until initShieldsConfig runs, and the three flag setters dereference it, so
     * initShieldsConfig has to be called before them.
     */
    private static ShieldsConfig sharedShieldsConfig;
    
    private static final String ADBLOCK_ENABLE = "adblock_enable";
    private static final String ELEMENT_HIDING_ENABLE = "element_hiding_enable";
    private static final String NOIMAGE_ENABLE = "noimage_enable";
    private static final String ADBLOCK_IN_USE = "adblock_in_use";
    private static final String ADBLOCK_LAST_UPDATE = "adblock_last_update";

    public static boolean shouldUpdate() {
        // The limit is 1000 * 3600 * 24 = 86,400,000 ms, one day, which fits in an int; with no
        // stored time the default 0 makes this true.
        return System.currentTimeMillis() - getLastUpdateTime() > 1000 * 3600 * 24;
    }

    public static boolean getIsAdblockEnable() {
        return ContextUtils.getAppSharedPreferences().getBoolean(ADBLOCK_ENABLE, true);
    }

    public static boolean getIsNoImageEnable() {
        return ContextUtils.getAppSharedPreferences().getBoolean(NOIMAGE_ENABLE, false);
    }

    public static boolean getIsElementHidingEnable() {
        return ContextUtils.getAppSharedPreferences().getBoolean(ELEMENT_HIDING_ENABLE, true);
    }

    public static long getLastUpdateTime() {
        return ContextUtils.getAppSharedPreferences().getLong(ADBLOCK_LAST_UPDATE, 0);
    }

    public static ShieldsConfig getSharedShieldsConfig() {
        return sharedShieldsConfig;
    }

    /**
     * Splits on ';', so a stored "de;fr" gives ["de", "fr"], and the empty default gives a single
     * empty string rather than an empty array.
     */
    public static String[] getSubscribeLanCodes() {
        String lanCodeStr = ShieldsConfig.getSubscribeLanCodesStr();
        return lanCodeStr.split(";");
    }

    public static String getSubscribeLanCodesStr() {
        return ContextUtils.getAppSharedPreferences().getString(ADBLOCK_IN_USE, "");
    }

    public static void initShieldsConfig() {
        if (sharedShieldsConfig == null) {
            sharedShieldsConfig = new ShieldsConfig();
        }
    }

    public static void setIsAdblockEnable(boolean enable) {
        ContextUtils.getAppSharedPreferences().edit().putBoolean(ADBLOCK_ENABLE, enable).apply();
        ShieldsConfig.getSharedShieldsConfig().switchEnable();
    }

    public static void setIsNoImageEnable(boolean enable) {
        ContextUtils.getAppSharedPreferences().edit().putBoolean(NOIMAGE_ENABLE, enable).apply();
        ShieldsConfig.getSharedShieldsConfig().switchEnable();
    }

    public static void setIsElementHidingEnable(boolean enable) {
        ContextUtils.getAppSharedPreferences().edit().putBoolean(ELEMENT_HIDING_ENABLE, enable).apply();
        ShieldsConfig.getSharedShieldsConfig().switchEnable();
    }

    public static void setUpdateEnd() {
        ContextUtils.getAppSharedPreferences().edit().putLong(ADBLOCK_LAST_UPDATE, System.currentTimeMillis()).apply();
    }

    /**
     * Does nothing if the code is already listed; otherwise appends it, adding ';' only when the
     * list is non-empty, so adding "fr" to "de" stores "de;fr".
     */
    public static void subscribeLanCode(String lanCode) {
        String[] lanCodeArray = ShieldsConfig.getSubscribeLanCodes();
        for (int i = 0; i < lanCodeArray.length; i++) {
            if (lanCodeArray[i].equals(lanCode)) {
                return;
            }
        }
        String lanCodeStr = ShieldsConfig.getSubscribeLanCodesStr();
        if (!lanCodeStr.isEmpty()) {
            lanCodeStr += ";";
        }
        lanCodeStr += lanCode;
        ContextUtils.getAppSharedPreferences().edit().putString(ADBLOCK_IN_USE, lanCodeStr).apply();
    }

    /**
     * Rebuilds the list without the given code and drops empty entries, so removing "fr" from
     * "de;fr;es" stores "de;es".
     */
    public static void unSubscribeLanCode(String lanCode) {
        String lanCodeStr = "";
        String[] lanCodeArray = ShieldsConfig.getSubscribeLanCodes();
        for (int i = 0; i < lanCodeArray.length; i++) {
            if (!lanCodeArray[i].equals(lanCode) && !lanCodeArray[i].isEmpty()) {
                if (!lanCodeStr.isEmpty()) {
                    lanCodeStr += ";";
                }
                lanCodeStr += lanCodeArray[i];
            }
        }
        ContextUtils.getAppSharedPreferences().edit().putString(ADBLOCK_IN_USE, lanCodeStr).apply();
    }

    public RewriteDelegate rewriteDelegate;

    /**
     * Registers this object with native code, then sends the stored flags so native state matches
     * the preferences from the start.
     */
    public ShieldsConfig() {
        ShieldsConfigJni.get().Init(this);
        this.switchEnable();
    }

    /**
     * Passes the whole ';'-separated code string to native code in one call.
     */
    public void initBlock() {
        String lanCodeStr = ShieldsConfig.getSubscribeLanCodesStr();
        ShieldsConfigJni.get().InitBlocker(lanCodeStr);
    }

    public void setCSPAllow(boolean allow) {
        ShieldsConfigJni.get().SetCSPAllow(allow);
    }

    public void setAdblockIgnoreHosts(String url, String webUrl) {
        ShieldsConfigJni.get().SetAdblockIgnoreHosts(url, webUrl);
    }

    /**
     * Called from native code; returns null when no delegate is set, and otherwise whatever the
     * delegate returns.
     */
    @CalledByNative
    private String shouldRewriteUrl(String url) {
        if (rewriteDelegate != null) {
            return rewriteDelegate.shouldRewriteUrl(url);
        }
        return null;
    }

    public void switchEnable() {
        // The first argument is true only when both ad blocking and element hiding are enabled;
        // the no-image flag is passed on its own.
        ShieldsConfigJni.get().SwitchEnable(getIsAdblockEnable() && getIsElementHidingEnable() , getIsNoImageEnable());
    }


    public interface RewriteDelegate {
        String shouldRewriteUrl(String url);
    }

    /**
     * Native entry points, implemented by ShieldsConfigJni and reached through
     * ShieldsConfigJni.get().
     */
    static interface Natives {

        void Init(ShieldsConfig config);
        void InitBlocker(String lanCode);
        void SwitchEnable(boolean enable , boolean value);
        void SetAdblockIgnoreHosts(String url , String hosts);
        void SetCSPAllow(boolean allow);
    }
}
