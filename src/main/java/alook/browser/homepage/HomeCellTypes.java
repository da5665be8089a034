/*
 * Static shared state for home cells: a cell height seeded from UiUtils.getDefaultHomeCellHeight
 * when the class loads, and a pending span count that starts at 0 and that
 * ThumbnailPreDrawListener overwrites with its cell index.
 */
package alook.browser.homepage;

import alook.browser.UiUtils;

public abstract class HomeCellTypes {
    private static int cellHeight = UiUtils.getDefaultHomeCellHeight();
    private static int pendingSpanCount;

    private final static int CellTypeSite = 1;
    public static final int getPendingSpanCount() {
        return pendingSpanCount;
    }

    public static final int getCellHeight() {
        return cellHeight;
    }

    public static final void setPendingSpanCount(int i) {
        pendingSpanCount = i;
    }

    public static final void setCellHeight(int i) {
        cellHeight = i;
    }

    private final static int CellTypeHeader = 0;
}
