// Stand-in for the web engine's XWalkDevToolsServer (a Crosswalk/Chromium fork, not served): kept to the natives
// interface that its JNI class in the tree (XWalkDevToolsServerJni) implements.
package com.torbelix.xwalk.refactor;

class XWalkDevToolsServer {
    interface Natives {
        long InitRemoteDebugging(XWalkDevToolsServer caller);
        void DestroyRemoteDebugging(XWalkDevToolsServer caller, long nativePtr);
        void SetRemoteDebuggingEnabled(XWalkDevToolsServer caller, long nativePtr, boolean enabled);
    }
}
