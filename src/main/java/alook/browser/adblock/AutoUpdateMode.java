package alook.browser.adblock;

import alook.browser.R;
import alook.browser.UiUtils;

/*
 * AutoUpdateMode
 *
 * Enum representing AdBlock auto-update modes.
 * The label of each mode is read from the string resources.
 */
public enum AutoUpdateMode {
    WifiOnly(0),
    AllData(1),
    Off(2);

    /**
     * Each constant keeps a fixed code that does not depend on declaration order.
     */
    AutoUpdateMode(int code) {
        this.code = code;
    }

    /**
     * The mode stored under the given code, or null for an unknown code.
     */
    public static AutoUpdateMode fromCode(int code) {
        for (AutoUpdateMode mode : values()) {
            if (mode.code == code) return mode;
        }
        return null;
    }

    private final int code;

    public final int getCode() {
        return this.code;
    }

    /**
     * The label is looked up on every call rather than cached.
     */
    public final String getLabel() {
        int resId;
        switch (this) {
        case WifiOnly:
            resId = R.string.abp_autoupdate_wifionly;
            break;
        case AllData:
            resId = R.string.abp_autoupdate_all;
            break;
        case Off:
            resId = R.string.abp_autoupdate_off;
            break;
        // Unreachable with the three constants; a new constant without a case throws here.
        default:
            throw new kotlin.NoWhenBranchMatchedException();
        }
        return UiUtils.getAppString(resId);
    }
}
