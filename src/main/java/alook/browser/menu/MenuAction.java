package alook.browser.menu;

/*
 * MenuAction
 *
 * Enum listing actions available in the main menu.
 */
public enum MenuAction {
    /**
     * MenuItems adds most of these; it never adds SEND, QUIT or ENTER_SEARCH.
     */
    HISTORYANDBOOKMARK,
    DESKTOP,
    DOWNLOAD_MANAGER,
    NIGHT,
    ADDREMOVEBOOKMARK,
    REFRESH,
    SEND,
    AD_BLOCK,
    FLOAT_WINDOW,
    FULL_SCREEN,
    NO_PICTURE,
    TRANSLATION,
    NET_PICTURE,
    TOOLBOX,
    SETTINGS,
    PAUSE_AUTO_REFRESH,
    START_AUTO_REFRESH,
    QUIT,
    AD_MARK,
    ENTER_SEARCH;
}
