package alook.browser.tab;

/**
 * Enumerated tab state values
 */
public enum TabState {
    Unavailable("Unavailable"),
    Available("Available"),
    Active("Active");

    /**
     * The string argument is discarded, and name() still returns the constant identifier.
     */
    TabState(String name) {}
}
