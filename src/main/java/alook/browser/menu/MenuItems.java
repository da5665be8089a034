/*
 * Keeps the menu's display state in static fields and turns it into a fresh item list on each
 * request. The fullscreen and video-floating flags start from the default preferences, and their
 * setters write back to the same keys. The temporary fullscreen flag, the hide flag and the menu
 * space live only in memory. getMenuItems delegates to buildMenuItems, which reads the tab,
 * bookmark, night/dark mode, ad-hiding, no-image level and loader-thread state when it is called,
 * so a list reflects that state only as of the call.
 */
package alook.browser.menu;

import alook.browser.R;
import alook.browser.AppGlobals;
import alook.browser.AppUtilsKt;
import alook.browser.DarkModeManager;
import alook.browser.SiteFilter;
import alook.browser.UrlStringsKt;
import alook.browser.model.Site;
import alook.browser.settings.AppSettings;
import alook.browser.tab.TabController;

import com.torbelix.xwalk.refactor.ShieldsConfig;

import java.util.ArrayList;

/*
 * MenuItems
 *
 * Builds the list of MenuItem2 objects shown in the main menu.
 * The menu contents depend on the current tab, night/dark mode
 * and current feature settings (video, fullscreen, no-picture mode, etc.).
 */
public abstract class MenuItems {

    /**
     * Set once when the class loads, from the "isFullscreen" preference with AppGlobals'
     * fullscreen default as fallback; setFullscreen keeps the field and the preference in step.
     */
    private static boolean fullscreen = AppGlobals.INSTANCE.getDefaultPrefs().getBoolean("isFullscreen", AppGlobals.INSTANCE.getFullscreenDefault());

    private static boolean hideFlag = false;

    private static int menuSpace = 0;

    /**
     * In memory only; isFullscreenActive ORs it with fullscreen, so either flag switches the
     * fullscreen entry to its quit-screen icon.
     */
    private static boolean tempFullscreen = false;

    /**
     * Defaults to true when the "isVideoFloatingEnable" preference has never been written.
     */
    private static boolean videoFloatingEnabled = AppGlobals.getDefaultPrefs().getBoolean("isVideoFloatingEnable", true);

    /**
     * Entries are appended in display order: fifteen always, plus a sixteenth refresh control when
     * a loader thread exists, with settings last. The four toggle entries (ad hiding, video
     * floating, fullscreen, no image) pass true as the last argument. Each picks one of three
     * icons: the night one first, then the dark-without-night one, then the default.
     */
    private static final ArrayList<MenuItem2> buildMenuItems(TabController tabController) {
        ArrayList<MenuItem2> arrayList = new ArrayList<MenuItem2>();
        String addOrRemoveFavTitle;
        if (tabController == null) {
            addOrRemoveFavTitle = null;
        } else {
            addOrRemoveFavTitle = tabController.getEffectiveUrl();
        }
        // A null tab or an empty effective URL falls back to the last title, which then serves as
        // both the bookmark lookup key and the isDefaultUrl input.
        if (addOrRemoveFavTitle == null || addOrRemoveFavTitle.length() == 0) {
            addOrRemoveFavTitle = AppGlobals.getLastTitle();
        }
        Site site = AppUtilsKt.findItemByKey(addOrRemoveFavTitle);

        arrayList.add(new MenuItem2(R.drawable.menu_fav, R.string.bookmarks_history, false, MenuAction.HISTORYANDBOOKMARK, false));
        arrayList.add((tabController != null && tabController.getDesktopMode()) ? new MenuItem2(R.drawable.menu_mobile, R.string.request_mobile, false, MenuAction.DESKTOP, false) :
                new MenuItem2(R.drawable.menu_desktop, R.string.request_desktop, false, MenuAction.DESKTOP, false));
        arrayList.add(new MenuItem2(R.drawable.menu_file, R.string.files, false, MenuAction.DOWNLOAD_MANAGER, false));
        arrayList.add(DarkModeManager.isNightMode() ?
                new MenuItem2(R.drawable.menu_day, R.string.day_mode, false, MenuAction.NIGHT, false)
                : new MenuItem2(R.drawable.menu_night, R.string.night_mode, false, MenuAction.NIGHT, false));
        // Removal is offered only for a site that exists and has a bookmark. Otherwise the add
        // entry is shown, taking isDefaultUrl as its third argument like the other page-bound
        // entries.
        arrayList.add((site != null && site.hasBookmark()) ? new MenuItem2(R.drawable.menu_removefav, R.string.remove_favorite, false, MenuAction.ADDREMOVEBOOKMARK, false) :
                new MenuItem2(R.drawable.menu_addfav, R.string.add_favorite, UrlStringsKt.isDefaultUrl(addOrRemoveFavTitle), MenuAction.ADDREMOVEBOOKMARK, false));
        arrayList.add(new MenuItem2(R.drawable.menu_refresh, R.string.refresh, UrlStringsKt.isDefaultUrl(addOrRemoveFavTitle), MenuAction.REFRESH, false));
        if (ShieldsConfig.getIsElementHidingEnable()) {
            arrayList.add(new MenuItem2(DarkModeManager.INSTANCE.isNightMode() ? R.drawable.night_menu_ad_hide_on :
                    DarkModeManager.isDarkWithoutNight() ? R.drawable.dark_menu_ad_hide_on : R.drawable.menu_ad_hide_on,
                    R.string.ad_block, false, MenuAction.AD_BLOCK, true));
        } else {
            arrayList.add(new MenuItem2(DarkModeManager.INSTANCE.isNightMode() ? R.drawable.night_menu_ad_hide_off :
                    DarkModeManager.isDarkWithoutNight() ? R.drawable.dark_menu_ad_hide_off : R.drawable.menu_ad_hide_off,
                    R.string.ad_block, false, MenuAction.AD_BLOCK, true));
        }
        if (videoFloatingEnabled) {
            arrayList.add(new MenuItem2(DarkModeManager.INSTANCE.isNightMode() ? R.drawable.night_menu_video_on :
                    DarkModeManager.isDarkWithoutNight() ? R.drawable.dark_menu_video_on : R.drawable.menu_video_on,
                    R.string.video_floating, false, MenuAction.FLOAT_WINDOW, true));
        } else {
            arrayList.add(new MenuItem2(DarkModeManager.INSTANCE.isNightMode() ? R.drawable.night_menu_video_off :
                    DarkModeManager.isDarkWithoutNight() ? R.drawable.dark_menu_video_off : R.drawable.menu_video_off,
                    R.string.video_floating, false, MenuAction.FLOAT_WINDOW, true));
        }
        if (isFullscreenActive()) {
            arrayList.add(new MenuItem2(DarkModeManager.INSTANCE.isNightMode() ? R.drawable.night_menu_quitscreen:
                    DarkModeManager.isDarkWithoutNight() ? R.drawable.dark_menu_quitscreen : R.drawable.menu_quitscreen,
                    R.string.fullscreen, false, MenuAction.FULL_SCREEN, true));
        } else {
            arrayList.add(new MenuItem2(DarkModeManager.INSTANCE.isNightMode() ? R.drawable.night_menu_fullscreen :
                    DarkModeManager.isDarkWithoutNight() ? R.drawable.dark_menu_fullscreen : R.drawable.menu_fullscreen,
                    R.string.fullscreen, false, MenuAction.FULL_SCREEN, true));
        }
        int modeLevel = AppSettings.getNoImageModeLevel();
        // Level 0 shows the image-off icon with the text_only label. Any other level shows the
        // image-on icon, and level 2 also swaps the label: level 1 gives image-on with text_only,
        // and level 2 gives image-on with auto_text_only.
        if(modeLevel == 0) {
            arrayList.add(new MenuItem2(DarkModeManager.INSTANCE.isNightMode() ? R.drawable.night_menu_image_off :
                    DarkModeManager.isDarkWithoutNight() ? R.drawable.dark_menu_image_off : R.drawable.menu_image_off,
                    R.string.text_only, false, MenuAction.NO_PICTURE, true));
        } else {
            arrayList.add(new MenuItem2(DarkModeManager.INSTANCE.isNightMode() ? R.drawable.night_menu_image_on :
                    DarkModeManager.isDarkWithoutNight() ? R.drawable.dark_menu_image_on : R.drawable.menu_image_on,
                    (modeLevel == 2) ? R.string.auto_text_only : R.string.text_only, false, MenuAction.NO_PICTURE, true));
        }
        arrayList.add(new MenuItem2(R.drawable.menu_ad_mark, R.string.mark_ad, UrlStringsKt.isDefaultUrl(addOrRemoveFavTitle), MenuAction.AD_MARK, false));
        arrayList.add(new MenuItem2(R.drawable.menu_translate, R.string.translate, UrlStringsKt.isDefaultUrl(addOrRemoveFavTitle), MenuAction.TRANSLATION, false));
        arrayList.add(new MenuItem2(R.drawable.menu_webpage_images, R.string.page_images, UrlStringsKt.isDefaultUrl(addOrRemoveFavTitle), MenuAction.NET_PICTURE, false));
        arrayList.add(new MenuItem2(R.drawable.menu_toolbox, R.string.toolbox, UrlStringsKt.isDefaultUrl(addOrRemoveFavTitle), MenuAction.TOOLBOX, false));

        // The refresh control appears only when SiteFilter has a loader thread. The getter is read
        // again and null-checked before isAlive; a running thread offers pause, while a finished
        // one offers start.
        if (SiteFilter.getLoaderThread() != null) {
            boolean isLoaderThreadAlive;
            Thread loaderThread = SiteFilter.getLoaderThread();
            isLoaderThreadAlive = (loaderThread != null && loaderThread.isAlive());

            if (isLoaderThreadAlive) {
                arrayList.add(new MenuItem2(R.drawable.menu_pause_refresh, R.string.pause_refresh, false, MenuAction.PAUSE_AUTO_REFRESH, false));
            } else {
                arrayList.add(new MenuItem2(R.drawable.menu_start_refresh, R.string.start_refresh, false, MenuAction.START_AUTO_REFRESH, false));
            }
        }
        arrayList.add(new MenuItem2(R.drawable.menu_sysset, R.string.setting, false, MenuAction.SETTINGS, false));

        return arrayList;
    }

    public static final int getMenuSpace() {
        return menuSpace;
    }

    /**
     * A new list of the menu's items.
     */
    public static final ArrayList<MenuItem2> getMenuItems(TabController tabController) {
        // Each call builds the list from scratch, so after a flag changes the list must be
        // requested again to show the new icons and labels.
        return buildMenuItems(tabController);
    }

    public static final boolean isFullscreen() {
        return fullscreen;
    }

    public static final boolean isFullscreenActive() {
        return (tempFullscreen || fullscreen);
    }

    public static final boolean isHideFlag() {
        return hideFlag;
    }

    public static final boolean isTempFullscreen() {
        return tempFullscreen;
    }

    public static final boolean isVideoFloatingEnabled() {
        return videoFloatingEnabled;
    }

    public static final void setFullscreen(boolean fullScreen) {
        fullscreen = fullScreen;
        // Written at once so that the next class load starts from this value.
        AppGlobals.putBooleanPref("isFullscreen", fullScreen);
    }

    /**
     * Unlike the fullscreen and video-floating setters, this one, setMenuSpace and
     * setTempFullscreen do not persist, so after a process restart they are back to false or 0.
     */
    public static final void setHideFlag(boolean flag) {
        hideFlag = flag;
    }

    public static final void setMenuSpace(int space) {
        menuSpace = space;
    }

    public static final void setTempFullscreen(boolean flag) {
        tempFullscreen = flag;
    }

    public static final void setVideoFloatingEnabled(boolean enabled) {
        videoFloatingEnabled = enabled;
        AppGlobals.putBooleanPref("isVideoFloatingEnable", enabled);
    }
}
