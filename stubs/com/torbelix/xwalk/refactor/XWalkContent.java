// Stand-in for the web engine's XWalkContent (a Crosswalk/Chromium fork, not served): kept to the natives
// interface that its JNI class in the tree (XWalkContentJni) implements.
package com.torbelix.xwalk.refactor;

import android.content.Context;
import android.graphics.Bitmap;

import org.chromium.base.Callback;
import org.chromium.components.navigation_interception.InterceptNavigationDelegate;
import org.chromium.content_public.browser.WebContents;

class XWalkContent {
    interface Natives {
        void CaptureBitmapWithParams(long nativeXWalkContent, XWalkContent caller, int size, int format, Callback<Bitmap> callback);
        void ClearCache(long nativeXWalkContent, XWalkContent caller, boolean includeDiskFiles);
        void ClearMatches(long nativeXWalkContent, XWalkContent caller);
        void Destroy(long nativeXWalkContent);
        String DevToolsAgentId(long nativeXWalkContent, XWalkContent caller);
        void FindAllAsync(long nativeXWalkContent, XWalkContent caller, String searchString);
        void FindNext(long nativeXWalkContent, XWalkContent caller, boolean forward);
        byte[] GetCertificate(long nativeXWalkContent, XWalkContent caller);
        String GetChromeVersion();
        byte[] GetState(long nativeXWalkContent, XWalkContent caller);
        WebContents GetWebContents(long nativeXWalkContent, XWalkContent caller);
        long Init(Context appContext);
        void InitializeAndroidAutofill(long nativeXWalkContent);
        void InvokeGeolocationCallback(long nativeXWalkContent, XWalkContent caller, boolean value, String requestingFrame);
        void OnSizeChanged(long nativeXWalkContent, XWalkContent caller, int w, int h);
        long ReleasePopupXWalkContent(long nativeXWalkContent, XWalkContent caller);
        void RequestNewHitTestDataAt(long nativeXWalkContent, XWalkContent caller, float x, float y, float touchMajor);
        void ResumeLoadingCreatedPopupWebContents(long nativeXWalkContent, XWalkContent caller);
        void SetJavaPeers(long nativeXWalkContent, XWalkContent caller, XWalkContent xwalkContent, XWalkWebContentsDelegateAdapter xwebChromeClient, XWalkContentsClientBridge xwalkContentsClientBridge, InterceptNavigationDelegate navigationInterceptionDelegate);
        boolean SetState(long nativeXWalkContent, XWalkContent caller, byte[] state);
        void UpdateDefaultLocale(String lang, String country);
        void UpdateLastHitTestData(long nativeXWalkContent, XWalkContent caller);
    }
}
