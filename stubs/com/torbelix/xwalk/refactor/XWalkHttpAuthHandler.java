// Stand-in for the web engine's XWalkHttpAuthHandler (a Crosswalk/Chromium fork, not served): the
// answer to a server's request for a user name and password (HTTP Basic). Proceeding loads the page
// again with them; cancelling shows what the server sent.
package com.torbelix.xwalk.refactor;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class XWalkHttpAuthHandler {
    private Consumer<String> answer;

    XWalkHttpAuthHandler(Consumer<String> answer) {
        this.answer = answer;
    }

    public void proceed(String username, String password) {
        String pair = username + ":" + password;
        reply("Basic " + Base64.encodeToString(pair.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    public void cancel() {
        reply(null);
    }

    private void reply(String authorization) {
        Consumer<String> pending = answer;
        answer = null;
        if (pending != null) pending.accept(authorization);
    }
}
