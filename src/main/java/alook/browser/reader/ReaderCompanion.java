/*
 * Exposes ReaderPageBuilder's companion object as a static field for shared use.
 */
package alook.browser.reader;

public abstract class ReaderCompanion {
    public static final ReaderPageBuilder.Companion Companion = ReaderPageBuilder.Companion;
}
