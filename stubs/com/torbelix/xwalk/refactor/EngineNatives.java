// Stand-in for the web engine's native side (a Crosswalk/Chromium fork; its native library is not
// part of this build). Starting the engine puts plain Java implementations of the natives that the
// project's own code calls (cookies, shields, autofill) in place through the JNI classes' own
// testing hook (GEN_JNI.TESTING_ENABLED and each class's TEST_HOOKS), so those calls run, and makes
// the shared ShieldsConfig.
package com.torbelix.xwalk.refactor;

import android.content.Context;

import org.chromium.base.ContextUtils;
import org.chromium.base.natives.GEN_JNI;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class EngineNatives {
    private static boolean installed;

    private EngineNatives() {
    }

    public static synchronized void install(Context context) {
        ContextUtils.initApplicationContext(context);
        if (installed) return;
        installed = true;
        GEN_JNI.TESTING_ENABLED = true;
        XWalkCookieManagerJni.TEST_HOOKS.setInstanceForTesting(COOKIES);
        ShieldsConfigJni.TEST_HOOKS.setInstanceForTesting(SHIELDS);
        XWalkAutofillClientJni.TEST_HOOKS.setInstanceForTesting(new AutofillNatives());
        // The engine's start makes the shared shields config, which pushes the saved switches to it.
        ShieldsConfig.initShieldsConfig();
    }

    static final Cookies COOKIES = new Cookies();
    static final Shields SHIELDS = new Shields();

    /** The engine's cookie jar, in memory; a private session has its own. Pages that views read use it. */
    static final class Cookies implements XWalkCookieManager.Natives {
        private final CookieManager normal = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        private final CookieManager privateSession = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        private volatile boolean isPrivate;

        CookieManager jar() {
            return isPrivate ? privateSession : normal;
        }

        /** The Cookie header for a URL, "a=1; b=2", or null. */
        String header(URI uri) {
            try {
                List<String> cookies = jar().get(uri, Collections.<String, List<String>>emptyMap()).get("Cookie");
                return cookies == null || cookies.isEmpty() ? null : String.join("; ", cookies);
            } catch (IOException e) {
                return null;
            }
        }

        void store(URI uri, Map<String, List<String>> responseHeaders) {
            try {
                jar().put(uri, responseHeaders);
            } catch (IOException ignored) {
                // A malformed Set-Cookie is dropped, as a browser drops it.
            }
        }

        @Override
        public String GetCookie(String url) {
            return header(URI.create(url));
        }

        @Override
        public void RemoveAllCookie() {
            jar().getCookieStore().removeAll();
        }

        @Override
        public void FlushCookieStore() {
            // Kept in memory: nothing to write.
        }

        @Override
        public void SetIsPrivate(boolean isPrivate) {
            if (!isPrivate) privateSession.getCookieStore().removeAll();
            this.isPrivate = isPrivate;
        }
    }

    /** The ad blocker's switches, kept as values; the stand-in loads no filter and blocks nothing. */
    static final class Shields implements ShieldsConfig.Natives {
        ShieldsConfig config;
        boolean blockingEnabled;
        boolean noImage;
        String lanCodes = "";
        String ignoreHosts = "";
        String allowHosts = "";
        boolean cspAllow;

        @Override
        public void Init(ShieldsConfig config) {
            this.config = config;
        }

        @Override
        public void InitBlocker(String lanCode) {
            lanCodes = lanCode;
        }

        @Override
        public void SwitchEnable(boolean enable, boolean value) {
            blockingEnabled = enable;
            noImage = value;
        }

        @Override
        public void SetAdblockIgnoreHosts(String url, String hosts) {
            ignoreHosts = url;
            allowHosts = hosts;
        }

        @Override
        public void SetCSPAllow(boolean allow) {
            cspAllow = allow;
        }
    }

    /** The stand-in shows no autofill popup, so a chosen or dismissed suggestion needs nothing. */
    static final class AutofillNatives implements XWalkAutofillClient.Natives {
        @Override
        public void suggestionSelected(long nativeXWalkAutofillClient, XWalkAutofillClient caller, int listIndex) {
        }

        @Override
        public void dismissed(long nativeXWalkAutofillClient, XWalkAutofillClient caller) {
        }
    }
}
