// Stand-in for the web engine's hit test result (a Crosswalk/Chromium fork, not served): what lies
// under the last touch. The stand-in lays out no page, so nothing does: all values are null.
package com.torbelix.xwalk.refactor;

public class XWalkHitTestResult {
    public String getHref() {
        return null;
    }

    public String getImgSrc() {
        return null;
    }

    public String getAnchorText() {
        return null;
    }
}
