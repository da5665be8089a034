package alook.browser.menu;

import alook.browser.UiUtils;

/*
 * TabTrayDimens
 *
 * Provides the inter-item spacing (in pixels) for the tab tray.
 */
public abstract class TabTrayDimens {
    /**
     * 12dp is converted once at class load and rounded to whole pixels.
     */
    public static final int tabTrayItemSpace = UiUtils.dpToPxRounded(12);

    public static final int getTabTrayItemSpace() {
        return tabTrayItemSpace;
    }
}
