// Stand-in for Chromium's org.chromium.content_public.browser.ScreenOrientationDelegate (not served).
package org.chromium.content_public.browser;

import android.app.Activity;

/**
 * Answers whether screen orientation may lock or unlock.
 */
public interface ScreenOrientationDelegate {
    boolean canUnlockOrientation(Activity activity, int defaultOrientation);

    boolean canLockOrientation();
}
