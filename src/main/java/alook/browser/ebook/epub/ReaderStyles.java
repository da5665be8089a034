/*
 * Exposes EpubParser.Companion through a static Companion field and has no other members.
 */
package alook.browser.ebook.epub;

public abstract class ReaderStyles {
    public static final EpubParser.Companion Companion = EpubParser.Companion;
}
