/*
 * Seven reader themes, each carrying an int from 0 to 6 in declaration order and read back with
 * getValue; Companion refers to BookBackgroundThemes.INSTANCE.
 */
package alook.browser.ebook;

public enum ReaderTheme {
    Light(0),
    Sheep(1),
    Sepia(2),
    Green(3),
    Black(4),
    Gray(5),
    Cow(6);

    public static final BookBackgroundThemes Companion = BookBackgroundThemes.INSTANCE;
    private int value;

    ReaderTheme(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}
