/*
 * Forwards each call on XWalkContentsClientBridge.Natives to a matching static GEN_JNI entry
 * point, passing the arguments through unchanged. Callers get an instance from get(), not by
 * constructing one. When testing is enabled, get() returns the mock stored through TEST_HOOKS, or
 * throws if mocks are required and none was set. Otherwise it checks the native library status and
 * returns a new forwarding instance. The mock lives in static state shared by TEST_HOOKS and
 * get(), so it must be set before get() is called to take effect.
 */
package com.torbelix.xwalk.refactor;

import java.security.PrivateKey;

import org.chromium.base.JniStaticTestMocker;
import org.chromium.base.NativeLibraryLoadedStatus;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;

@CheckDiscard
class XWalkContentsClientBridgeJni implements XWalkContentsClientBridge.Natives {
    /**
     * Rejects a mock unless GEN_JNI testing is enabled, so a normal run can never have get()
     * return a test instance.
     */
    public static final JniStaticTestMocker<XWalkContentsClientBridge.Natives> TEST_HOOKS = new JniStaticTestMocker<XWalkContentsClientBridge.Natives>() {
        @Override
        public void setInstanceForTesting(XWalkContentsClientBridge.Natives instance) {
            if (!GEN_JNI.TESTING_ENABLED) {
                throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
            }
            testInstance = instance;
        }
    };
    /**
     * Stays null until a test sets it and keeps its value across get() calls until replaced.
     */
    private static XWalkContentsClientBridge.Natives testInstance;

    @Override
    public void ProvideClientCertificateResponse(
            long nativeXWalkContentsClientBridge, XWalkContentsClientBridge caller, int requestId,
            byte[][] certChain, PrivateKey privateKey) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContentsClientBridge_ProvideClientCertificateResponse(nativeXWalkContentsClientBridge, caller, requestId, certChain, privateKey);
    }
    public void ProceedSslError(
            long nativeXWalkContentsClientBridge, XWalkContentsClientBridge caller, boolean proceed, int id) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContentsClientBridge_ProceedSslError(nativeXWalkContentsClientBridge, caller, proceed, id);
    }
    public void ConfirmJsResult(
            long nativeXWalkContentsClientBridge, XWalkContentsClientBridge caller, int id, String prompt) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContentsClientBridge_ConfirmJsResult(nativeXWalkContentsClientBridge, caller, id, prompt);
    }
    public void CancelJsResult(
            long nativeXWalkContentsClientBridge, XWalkContentsClientBridge caller, int id) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContentsClientBridge_CancelJsResult(nativeXWalkContentsClientBridge, caller, id);
    }
    /**
     * Unlike the other methods, this takes no native pointer or caller, only process and render
     * ids plus parallel path and display-name arrays.
     */
    public void OnFilesSelected(
            int processId, int renderId, int mode_flags,String[] file_paths, String[] display_names) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContentsClientBridge_OnFilesSelected(processId, renderId, mode_flags, file_paths, display_names);
    }

    /**
     * The forwarding class holds no fields, so each new instance returned here behaves the same as
     * any other.
     */
    public static XWalkContentsClientBridge.Natives get() {
        if (GEN_JNI.TESTING_ENABLED) {
            if (testInstance != null) {
                return testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException(
                        "No mock found for the native implementation for "
                        + "com.torbelix.xwalk.refactor.XWalkContentsClientBridge.Natives. "
                        + "The current configuration requires all native "
                        + "implementations to have a mock instance.");
            }
        }
        // Checks the native library load status before returning an instance whose every method
        // calls into native code.
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new XWalkContentsClientBridgeJni();
    }
}
