/*
 * A static holder for a fixed set of eight URL scheme names plus three shared mutable values: the
 * current URL, a host set and an Integer-String pair. The setters replace the stored references
 * directly, so every caller sees the same instances.
 */
package alook.browser.tab;

import java.util.HashSet;
import java.util.Set;

import kotlin.Pair;

// Shared URL-related state and the set of known URL schemes
public abstract class UrlSchemes {
    /**
     * Fixed at class load; lookups compare exact lowercase strings, so "HTTP" would not match
     * "http".
     */
    private static final Set<String> schemes = kotlin.collections.SetsKt.setOf(new String[]{"about", "app", "content", "data", "file", "http", "https", "javascript"});
    /**
     * These three are null until their setter runs, and their getters return null before then.
     */
    private static HashSet<String> hostSet;
    private static Pair<Integer, String> idNameMap;
    private static String currentUrl;

    public static final String getCurrentUrl() {
        return currentUrl;
    }

    public static final void setCurrentUrl(final String currentUrl) {
        UrlSchemes.currentUrl = currentUrl;
    }

    public static final HashSet<String> getHostSet() {
        return UrlSchemes.hostSet;
    }

    public static final Pair<Integer, String> getIdNameMap() {
        return UrlSchemes.idNameMap;
    }

    public static final Set<String> getSchemes() {
        return UrlSchemes.schemes;
    }

    public static final void setHostSet(final HashSet<String> hostSet) {
        UrlSchemes.hostSet = hostSet;
    }

    public static final void setIdNameMap(final Pair<Integer, String> idNameMap) {
        UrlSchemes.idNameMap = idNameMap;
    }
}
