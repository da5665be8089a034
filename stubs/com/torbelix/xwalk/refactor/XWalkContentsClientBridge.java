// Stand-in for the web engine's XWalkContentsClientBridge (a Crosswalk/Chromium fork, not served): kept to the natives
// interface that its JNI class in the tree (XWalkContentsClientBridgeJni) implements.
package com.torbelix.xwalk.refactor;

import java.security.PrivateKey;

class XWalkContentsClientBridge {
    interface Natives {
        void ProvideClientCertificateResponse(long nativeXWalkContentsClientBridge, XWalkContentsClientBridge caller, int requestId, byte[][] certChain, PrivateKey privateKey);
        void ProceedSslError(long nativeXWalkContentsClientBridge, XWalkContentsClientBridge caller, boolean proceed, int id);
        void ConfirmJsResult(long nativeXWalkContentsClientBridge, XWalkContentsClientBridge caller, int id, String prompt);
        void CancelJsResult(long nativeXWalkContentsClientBridge, XWalkContentsClientBridge caller, int id);
        void OnFilesSelected(int processId, int renderId, int modeFlags, String[] filePaths, String[] displayNames);
    }
}
