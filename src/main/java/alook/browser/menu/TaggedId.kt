/*
 * Wraps a string id in a type of its own.
 */
package alook.browser.menu

class TaggedId(val id: String)
