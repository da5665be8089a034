/*
 * A final class with no fields, constructors or methods declared beyond the default.
 */
package alook.browser.sync;

public final class SyncSiteRecord
{
}
