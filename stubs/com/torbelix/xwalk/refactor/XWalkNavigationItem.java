// Stand-in for the web engine's XWalkNavigationItem (a Crosswalk/Chromium fork, not served): one
// entry of a view's back/forward history.
package com.torbelix.xwalk.refactor;

public class XWalkNavigationItem {
    private final String url;
    String title;

    XWalkNavigationItem(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
