package alook.browser.settings

public class ModeLookup private constructor() {
    /**
     * Linear search that returns the first ShortcutAction whose code equals value, or null.
     */
    public fun findByValue(value: Int): ShortcutAction? {
        return ShortcutAction.values().find { it.code == value }
    }
}
