/*
 * An empty final class with no state or behavior; it cannot be subclassed.
 */
package alook.browser.sync;

public final class SyncProgress
{
}
