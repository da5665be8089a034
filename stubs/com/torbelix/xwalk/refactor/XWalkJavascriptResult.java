// Stand-in for the web engine's XWalkJavascriptResult (a Crosswalk/Chromium fork, not served): the
// answer to a page's JavaScript dialog, which the engine implements.
package com.torbelix.xwalk.refactor;

public interface XWalkJavascriptResult {
    void confirm();

    void confirmWithResult(String promptResult);

    void cancel();
}
