/*
 * Finds the ShortcutAction whose code equals a value, else null.
 */
package alook.browser.settings

public object ModeLookup {
    public fun findByValue(value: Int): ShortcutAction? {
        return ShortcutAction.values().find { it.code == value }
    }
}
