/*
 * Cookie operations that forward to native code through XWalkCookieManagerJni.get(). getCookie
 * first rewrites the URL through java.net.URL and returns null when the lookup fails or the result
 * is blank.
 */
package com.torbelix.xwalk.refactor;

import java.net.URL;

import org.chromium.base.annotations.JNINamespace;

@JNINamespace
public class XWalkCookieManager {
    public String getCookie(String url) {
        String result = null;
        try {
            // A null or malformed url makes the URL constructor throw; the catch below swallows
            // it, so getCookie returns null.
            url = new URL(url).toString();
            result = XWalkCookieManagerJni.get().GetCookie(url);
            // A whitespace-only result such as "  " is reported as null, the same as no cookie.
            if (result != null && result.trim().isEmpty()) result = null;
        } catch (Exception ignored) {}
        return result;
    }

    public void removeAllCookie() {
        XWalkCookieManagerJni.get().RemoveAllCookie();
    }

    public void flushCookieStore() {
        XWalkCookieManagerJni.get().FlushCookieStore();
    }

    public void setIsPrivate(boolean is_private) {
        XWalkCookieManagerJni.get().SetIsPrivate(is_private);
    }

    interface Natives {
        String GetCookie(String url);
        void RemoveAllCookie();
        void FlushCookieStore();
        void SetIsPrivate(boolean is_private);
    }
}
