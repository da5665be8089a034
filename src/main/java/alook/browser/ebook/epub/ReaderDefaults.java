/*
 * Exposes BookLoader.INSTANCE through a static Companion field and declares nothing else.
 */
package alook.browser.ebook.epub;

public abstract class ReaderDefaults {
    public static final BookLoader Companion = BookLoader.INSTANCE;
}
