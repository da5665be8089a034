package alook.browser.utils;

import com.google.common.net.InetAddresses;

/**
 * Tells address literals apart from names when typed text is read as a URL.
 */
public final class DomainChecker {

    private static final DomainChecker instance = new DomainChecker();

    private DomainChecker() {
    }

    public static DomainChecker getInstance() {
        return instance;
    }

    // An IPv6 literal without brackets, such as "::1" or "fe80::1"
    public boolean isIpv6(String text) {
        return text != null && text.contains(":") && InetAddresses.isInetAddress(text);
    }

    // A host that is an IP address is known without a public suffix
    public boolean isKnownDomain(String host) {
        return host != null && InetAddresses.isInetAddress(host);
    }
}
