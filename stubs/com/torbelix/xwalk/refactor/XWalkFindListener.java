// Stand-in for the web engine's XWalkFindListener (a Crosswalk/Chromium fork, not served).
package com.torbelix.xwalk.refactor;

public abstract class XWalkFindListener {
    public XWalkFindListener() {
    }

    public abstract void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
}
