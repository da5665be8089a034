/*
 * Declares no methods, so implementing it only marks a type.
 */
package alook.browser.files.utils;

public interface BackKeyHandleable {
}
