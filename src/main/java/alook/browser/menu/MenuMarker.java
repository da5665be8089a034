/*
 * Declares an empty final class that holds no fields or methods.
 */
package alook.browser.menu;

public final class MenuMarker {
}
