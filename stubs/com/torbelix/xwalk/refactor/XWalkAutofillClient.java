// Stand-in for the web engine's XWalkAutofillClient (a Crosswalk/Chromium fork, not served): kept to the natives
// interface that its JNI class in the tree (XWalkAutofillClientJni) implements.
package com.torbelix.xwalk.refactor;

class XWalkAutofillClient {
    interface Natives {
        void suggestionSelected(long nativeXWalkAutofillClient, XWalkAutofillClient caller, int listIndex);
        void dismissed(long nativeXWalkAutofillClient, XWalkAutofillClient caller);
    }
}
