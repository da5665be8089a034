/*
 * Declares an empty final class that holds no fields or methods.
 */
package alook.browser.misc;

public final class MiscMarker {
}
