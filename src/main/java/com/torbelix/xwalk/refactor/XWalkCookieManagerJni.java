/*
 * Implements XWalkCookieManager.Natives by passing each call straight to a static GEN_JNI
 * function, and provides get() to choose between a test mock and a real forwarding instance.
 * TEST_HOOKS writes the static testInstance, and get() reads it. When testing is enabled, a stored
 * mock wins. If mocks are required and none is stored, get() throws instead of reaching native
 * code. Otherwise get() checks the native library status and returns a new instance.
 */
package com.torbelix.xwalk.refactor;

import org.chromium.base.JniStaticTestMocker;
import org.chromium.base.NativeLibraryLoadedStatus;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;

@CheckDiscard
class XWalkCookieManagerJni implements XWalkCookieManager.Natives {
    /**
     * Lets tests replace the native side, but only while GEN_JNI testing is enabled; otherwise it
     * throws.
     */
    public static final JniStaticTestMocker<XWalkCookieManager.Natives> TEST_HOOKS = new JniStaticTestMocker<XWalkCookieManager.Natives>() {
        @Override
        public void setInstanceForTesting(XWalkCookieManager.Natives instance) {
            if (!GEN_JNI.TESTING_ENABLED) {
                throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
            }
            testInstance = instance;
        }
    };
    /**
     * Static, so one mock serves every get() caller until a test replaces it.
     */
    private static XWalkCookieManager.Natives testInstance;

    /**
     * Returns whatever the native function returns, including null or blank strings;
     * XWalkCookieManager.getCookie normalises those to null.
     */
    public String GetCookie(String url) {
        return GEN_JNI.com_torbelix_xwalk_refactor_XWalkCookieManager_GetCookie(url);
    }
    public void RemoveAllCookie() {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkCookieManager_RemoveAllCookie();
    }
    public void FlushCookieStore() {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkCookieManager_FlushCookieStore();
    }
    public void SetIsPrivate(boolean is_private) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkCookieManager_SetIsPrivate(is_private);
    }

    /**
     * The mock check comes before the native library check, so tests with a mock need no loaded
     * library.
     */
    public static XWalkCookieManager.Natives get() {
        if (GEN_JNI.TESTING_ENABLED) {
            if (testInstance != null) {
                return testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException(
                        "No mock found for the native implementation for "
                        + "com.torbelix.xwalk.refactor.XWalkCookieManager.Natives. "
                        + "The current configuration requires all native "
                        + "implementations to have a mock instance.");
            }
        }
        // Checks the library status before building an instance whose methods go straight to
        // native code.
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new XWalkCookieManagerJni();
    }
}
