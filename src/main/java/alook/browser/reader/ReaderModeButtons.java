/*
 * Holds a fixed string returned as the reader-mode next-button value.
 */
package alook.browser.reader;

public abstract class ReaderModeButtons {
    private static final String READMODENEXTBUTTON = "1";

    public static final String getReadModeNextButton() {
        return READMODENEXTBUTTON;
    }
}
