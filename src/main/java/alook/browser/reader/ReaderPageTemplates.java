/*
 * Supplies two HTML skeletons for reader pages, each with %READER-TITLE% and %READER-CONTENT%
 * placeholders for callers to replace.
 */
package alook.browser.reader;

public abstract class ReaderPageTemplates {
    private static final String readerPageTemplate = "\n<div class=\"readerpage\">\n<div class=\"header\">\n<h3>%READER-TITLE%</h3>\n</div>\n\n<div class=\"content\">\n%READER-CONTENT%\n</div>\n</div>\n";
    /**
     * Omits the outer readerpage div, so the header and content divs are left as top-level
     * siblings.
     */
    private static final String readerPageTemplateWidtoutParent = "\n<div class=\"header\">\n<h3>%READER-TITLE%</h3>\n</div>\n\n<div class=\"content\">\n%READER-CONTENT%\n</div>\n";

    public static final String getReaderPageTemplate() {
        return readerPageTemplate;
    }

    public static final String getReaderPageTemplateWithoutParent() {
        return readerPageTemplateWidtoutParent;
    }
}
