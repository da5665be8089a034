/*
 * Routes every call on XWalkContent's Natives interface to a same-named static entry point on
 * GEN_JNI, passing arguments straight through. Callers obtain an implementation from get(), which
 * hands back either a test instance installed through TEST_HOOKS or a fresh wrapper; that test
 * instance is static state seen by every caller in the process. Most methods take a long as their
 * first argument followed by the calling XWalkContent. Init produces such a long, Destroy takes
 * only the long, and GetChromeVersion and UpdateDefaultLocale take neither.
 */
package com.torbelix.xwalk.refactor;

import android.content.Context;
import android.graphics.Bitmap;

import org.chromium.base.Callback;
import org.chromium.base.JniStaticTestMocker;
import org.chromium.base.NativeLibraryLoadedStatus;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;
import org.chromium.components.navigation_interception.InterceptNavigationDelegate;
import org.chromium.content_public.browser.WebContents;

@CheckDiscard
class XWalkContentJni implements XWalkContent.Natives {
    /**
     * Null means no test instance is installed, and get() then falls through to the real wrapper
     * unless a mock is required.
     */
    private static XWalkContent.Natives testInstance;

    /**
     * Refuses to install a test instance unless GEN_JNI.TESTING_ENABLED is set. The static instance then serves
     * every later get() until it is replaced.
     */
    public static final JniStaticTestMocker<XWalkContent.Natives> TEST_HOOKS = new JniStaticTestMocker<XWalkContent.Natives>() {
        public void setInstanceForTesting(XWalkContent.Natives instance) {
        // This check runs before the assignment, so a rejected call leaves any previously stored
        // instance untouched.
        if (!GEN_JNI.TESTING_ENABLED) {
        throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
        }
        // Passing null here clears the test instance, so later get() calls go back to the
        // native-backed path.
        testInstance = instance;
        }
        };

        /**
         * The checks run in order. With GEN_JNI.TESTING_ENABLED set, a stored test instance wins, and without
         * one GEN_JNI.REQUIRE_MOCK makes this throw. Otherwise each call returns a new wrapper, which keeps
         * no state of its own.
         */
        public static XWalkContent.Natives get() {
        if (GEN_JNI.TESTING_ENABLED) {
        // The stored instance is returned as is, so tests that install one share a single object
        // across all get() calls.
        if (testInstance != null) {
        return testInstance;
        }
        // REQUIRE_MOCK is consulted only inside the TESTING_ENABLED branch. With testing disabled
        // it has no effect.
        if (GEN_JNI.REQUIRE_MOCK) {
        throw new UnsupportedOperationException("No mock found for the native implementation for com.torbelix.xwalk.refactor.XWalkContent.Natives. The current configuration requires all native implementations to have a mock instance.");
        }
        }
        // The load check is reached only when no test instance was returned, so a mocked path
        // never reaches it.
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new XWalkContentJni();
        }

        @Override
        public void CaptureBitmapWithParams(long nativeXWalkContent, XWalkContent caller, int size, int format, Callback<Bitmap> callback) {
        // The result is not returned here; the Bitmap arrives later through the supplied callback.
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_CaptureBitmapWithParams(nativeXWalkContent, caller, size, format, callback);
        }

        @Override
        public void ClearCache(long nativeXWalkContent, XWalkContent caller, boolean includeDiskFiles) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_ClearCache(nativeXWalkContent, caller, includeDiskFiles);
        }

        @Override
        public void ClearMatches(long nativeXWalkContent, XWalkContent caller) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_ClearMatches(nativeXWalkContent, caller);
        }

        @Override
        public void Destroy(long nativeXWalkContent) {
        // Unlike most methods here, no caller object is passed, only the long.
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_Destroy(nativeXWalkContent);
        }

        @Override
        public String DevToolsAgentId(long nativeXWalkContent, XWalkContent caller) {
        return GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_DevToolsAgentId(nativeXWalkContent, caller);
        }

        @Override
        public void FindAllAsync(long nativeXWalkContent, XWalkContent caller, String searchString) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_FindAllAsync(nativeXWalkContent, caller, searchString);
        }

        @Override
        public void FindNext(long nativeXWalkContent, XWalkContent caller, boolean forward) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_FindNext(nativeXWalkContent, caller, forward);
        }

        @Override
        public byte[] GetCertificate(long nativeXWalkContent, XWalkContent caller) {
        return GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_GetCertificate(nativeXWalkContent, caller);
        }

        @Override
        public String GetChromeVersion() {
        // Needs no long handle or caller, so it can be called before Init has produced one.
        return GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_GetChromeVersion();
        }

        @Override
        public byte[] GetState(long nativeXWalkContent, XWalkContent caller) {
        return GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_GetState(nativeXWalkContent, caller);
        }

        @Override
        public WebContents GetWebContents(long nativeXWalkContent, XWalkContent caller) {
        // The cast is checked at run time, so a returned object that is not a WebContents raises
        // ClassCastException here rather than at a later use.
        return (WebContents) GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_GetWebContents(nativeXWalkContent, caller);
        }

        @Override
        public long Init(Context appContext) {
        // The returned long is the kind of value the other methods expect as their first argument;
        // this wrapper neither stores nor checks it.
        return GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_Init(appContext);
        }

        @Override
        public void InitializeAndroidAutofill(long nativeXWalkContent) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_InitializeAndroidAutofill(nativeXWalkContent);
        }

        @Override
        public void InvokeGeolocationCallback(long nativeXWalkContent, XWalkContent caller, boolean value, String requestingFrame) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_InvokeGeolocationCallback(nativeXWalkContent, caller, value, requestingFrame);
        }

        @Override
        public void OnSizeChanged(long nativeXWalkContent, XWalkContent caller, int w, int h) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_OnSizeChanged(nativeXWalkContent, caller, w, h);
        }

        @Override
        public long ReleasePopupXWalkContent(long nativeXWalkContent, XWalkContent caller) {
        // Returns a long of the same type Init returns, which callers receive directly.
        return GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_ReleasePopupXWalkContent(nativeXWalkContent, caller);
        }

        @Override
        public void RequestNewHitTestDataAt(long nativeXWalkContent, XWalkContent caller, float x, float y, float touchMajor) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_RequestNewHitTestDataAt(nativeXWalkContent, caller, x, y, touchMajor);
        }

        @Override
        public void ResumeLoadingCreatedPopupWebContents(long nativeXWalkContent, XWalkContent caller) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_ResumeLoadingCreatedPopupWebContents(nativeXWalkContent, caller);
        }

        @Override
        public void SetJavaPeers(long nativeXWalkContent, XWalkContent caller, XWalkContent xwalkContent, XWalkWebContentsDelegateAdapter xwebChromeClient, XWalkContentsClientBridge xwalkContentsClientBridge, InterceptNavigationDelegate navigationInterceptionDelegate) {
        // Hands four Java objects to the native side in one call; the caller appears twice, as
        // caller and again as the xwalkContent argument when passed that way.
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_SetJavaPeers(nativeXWalkContent, caller, xwalkContent, xwebChromeClient, xwalkContentsClientBridge, navigationInterceptionDelegate);
        }

        @Override
        public boolean SetState(long nativeXWalkContent, XWalkContent caller, byte[] state) {
        // The boolean result is passed back unchanged, and the state array is forwarded without
        // copying by this wrapper.
        return GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_SetState(nativeXWalkContent, caller, state);
        }

        @Override
        public void UpdateDefaultLocale(String lang, String country) {
        // Takes no long handle and no caller, so it does not target any single XWalkContent.
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_UpdateDefaultLocale(lang, country);
        }

        @Override
        public void UpdateLastHitTestData(long nativeXWalkContent, XWalkContent caller) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkContent_UpdateLastHitTestData(nativeXWalkContent, caller);
        }
        }
