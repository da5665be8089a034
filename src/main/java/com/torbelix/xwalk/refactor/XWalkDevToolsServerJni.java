/*
 * Forwards the three XWalkDevToolsServer.Natives methods to static GEN_JNI functions, passing the
 * caller and a long native_ptr where present. get() is the only source of instances. In testing
 * mode it returns a mock set through TEST_HOOKS, or throws if mocks are required and none exists.
 * Otherwise it checks the native library status and creates a new forwarding instance. The mock is
 * static state written by TEST_HOOKS and read by get().
 */
package com.torbelix.xwalk.refactor;

import org.chromium.base.JniStaticTestMocker;
import org.chromium.base.NativeLibraryLoadedStatus;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;

@CheckDiscard
class XWalkDevToolsServerJni implements XWalkDevToolsServer.Natives {
    /**
     * Throws unless GEN_JNI testing is enabled, so a mock cannot be installed in a normal run.
     */
    public static final JniStaticTestMocker<XWalkDevToolsServer.Natives> TEST_HOOKS = new JniStaticTestMocker<XWalkDevToolsServer.Natives>() {
        @Override
        public void setInstanceForTesting(XWalkDevToolsServer.Natives instance) {
            if (!GEN_JNI.TESTING_ENABLED) {
                throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
            }
            testInstance = instance;
        }
    };
    /**
     * Null until a test installs a mock; get() then returns this same object on every call.
     */
    private static XWalkDevToolsServer.Natives testInstance;

    /**
     * Returns the long produced by the native side unchanged; the other two methods each take a
     * long native_ptr alongside the caller.
     */
    public long InitRemoteDebugging(XWalkDevToolsServer caller) {
        return GEN_JNI.com_torbelix_xwalk_refactor_XWalkDevToolsServer_InitRemoteDebugging(caller);
    }
    public void DestroyRemoteDebugging(XWalkDevToolsServer caller, long native_ptr) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkDevToolsServer_DestroyRemoteDebugging(caller, native_ptr);
    }
    public void SetRemoteDebuggingEnabled(
            XWalkDevToolsServer caller, long native_ptr, boolean enabled) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkDevToolsServer_SetRemoteDebuggingEnabled(caller, native_ptr, enabled);
    }

    /**
     * With testing off, this skips the mock check and always checks the library status, then
     * returns a new instance.
     */
    public static XWalkDevToolsServer.Natives get() {
        if (GEN_JNI.TESTING_ENABLED) {
            if (testInstance != null) {
                return testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException(
                        "No mock found for the native implementation for "
                        + "com.torbelix.xwalk.refactor.XWalkDevToolsServer.Natives. "
                        + "The current configuration requires all native "
                        + "implementations to have a mock instance.");
            }
        }
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new XWalkDevToolsServerJni();
    }
}
