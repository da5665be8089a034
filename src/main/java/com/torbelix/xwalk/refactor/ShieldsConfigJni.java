/*
 * Routes each ShieldsConfig.Natives call to its static GEN_JNI bridge method, or to a test mock
 * when testing is enabled.
 */
package com.torbelix.xwalk.refactor;

import org.chromium.base.JniStaticTestMocker;
import org.chromium.base.NativeLibraryLoadedStatus;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;

@CheckDiscard("Only the browser binary should use fields directly.")
class ShieldsConfigJni implements ShieldsConfig.Natives {
    /**
     * Lets tests install a mock for get() to return; throws unless GEN_JNI testing is enabled.
     */
    public static final JniStaticTestMocker<ShieldsConfig.Natives> TEST_HOOKS =
            new JniStaticTestMocker<ShieldsConfig.Natives>() {
        @Override
        public void setInstanceForTesting(ShieldsConfig.Natives instance) {
            if (!GEN_JNI.TESTING_ENABLED) {
                throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
            }
            testInstance = instance;
        }
    };
    /**
     * Mock set through TEST_HOOKS; get() reads it only when testing is enabled.
     */
    private static ShieldsConfig.Natives testInstance;

    /**
     * With testing enabled, returns the mock if set and fails when mocks are required but none is
     * set; otherwise checks that the native library is loaded and returns a new wrapper on every
     * call.
     */
    public static ShieldsConfig.Natives get() {
        if (GEN_JNI.TESTING_ENABLED) {
            if (testInstance != null) {
                return testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native "
                        + "implementation for com.torbelix.xwalk.refactor.ShieldsConfig.Natives. The current configuration "
                        + "requires all native implementations to have a mock instance.");
            }
        }
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new ShieldsConfigJni();
    }

    /**
     * Each override forwards its arguments unchanged to the matching GEN_JNI static method.
     */
    @Override
    public void Init(ShieldsConfig config) {
        GEN_JNI.com_torbelix_xwalk_refactor_ShieldsConfig_Init(config);
    }

    @Override
    public void InitBlocker(String lanCode) {
        GEN_JNI.com_torbelix_xwalk_refactor_ShieldsConfig_InitBlocker(lanCode);
    }

    @Override
    public void SwitchEnable(boolean enable, boolean value) {
        GEN_JNI.com_torbelix_xwalk_refactor_ShieldsConfig_SwitchEnable(enable, value);
    }

    @Override
    public void SetAdblockIgnoreHosts(String url, String hosts) {
        GEN_JNI.com_torbelix_xwalk_refactor_ShieldsConfig_SetAdblockIgnoreHosts(url, hosts);
    }

    @Override
    public void SetCSPAllow(boolean allow) {
        GEN_JNI.com_torbelix_xwalk_refactor_ShieldsConfig_SetCSPAllow(allow);
    }
}
