/*
 * Holds app-wide colors as statics: fixed constants, a palette list, and mutable fields that
 * applyTheme overwrites together from seven boolean flags. Code that reads the mutable fields
 * before the first applyTheme call gets the default zero values, and null for themeHex. The three
 * ColorStateList builders depend on Android's first-match rule, so the order of their state sets
 * decides which color shows.
 */
package alook.browser.utils;

import android.content.res.ColorStateList;

import java.util.ArrayList;

// Static color values resolved from the current theme settings.
public abstract class ThemeColors {

        public static final int AudioGreen = -10175103;

        public static final int TRANSPARENT = 0;
        public static final int WHITE = -1;
        public static final int BLACK = -16777216;

        // Semi-transparent whites
        public static final int White80 = -855638017;		// 80% opacity white
        public static final int White38 = 1644167167;		// 38% opacity white
        public static final int White20 = 872415231;		// 20% opacity white
        public static final int RIPPLE = -4013374;

        // Semi-transparent blacks
        public static final int Black87 = -570425344;		// 87% opacity black
        public static final int Black62 = -1644167168;	// 62% opacity black
        public static final int Black40 = 1711276032;		// 40% opacity black
        public static final int Black38 = 1610612736;		// 38% opacity black
        public static final int Black20 = 855638016;		// 20% opacity black
        public static final int Black10 = 436207616;		// 10% opacity black
        public static final int RED = -65536;
        public static final int Yellow = -942023;

        // Grays
        public static final int DKGRAY = -11250604;			// Dark gray
        public static final int GRAY = -8553091;
        public static final int LTGRAY = -5592406;

        // Dark colors
        public static final int BlackBack = -15592942;
        public static final int GrayBack = -14606047;
        public static final int DarkIconPrimary = -10723741;
        public static final int DarkTextPrimary = -13290187;
        public static final int DarkIconSecondary = -8749953;
        public static final int DarkTextDisabledHint = -6381922;
        public static final int DarkToolbar = -14342099;
        public static final int ToolbarBlack = -15461356;

        // Light colors
        public static final int CowBack = -2377070;
        public static final int SheepBack = -526606;
        public static final int SepiaBack = -264468;
        public static final int GreenBack = -3018794;
        public static final int LightBack = -855310;
        public static final int LightThemeBack = -263173;
        public static final int LightIconPrimary = -3355444;
        public static final int LightIconDisable = -6710887;
        public static final int LockBack = 987289816;

        // Base theme colors
        public static int backgroundPrimary;
        public static int backgroundSecondary;
        public static int cardBackground;
        public static int surfaceBackground;
        public static int panelBackground;
        public static int toolbarColor;
        public static int buttonColor;
        public static int separatorColor;
        public static int textOnDark;
        public static int hintOnLight;
        public static int tintColor;
        public static int disabledColor;
        public static int iconPrimary;
        public static int iconTintLight;
        public static int iconDisabled;
        public static int iconTint;
        public static int accentGreen;
        public static int highlightColor;
        public static int linkColor;
        public static int statusBarColor;
        public static int navigationBarColor;
        public static int dividerColor;
        public static int borderColor;
        public static int inputBackground;
        public static int cardOutline;
        public static int pressedColor;
        public static int popupBackground;
        public static int mutedColor;
        /**
         * A float alpha set by applyTheme: 0.62 under the dark theme and 1.0 otherwise. It is 0
         * until applyTheme runs.
         */
        public static float imageAlpha;

        // Bar colors; fixed fallbacks are used when themed bars are off
        public static int barBackground;
        public static int barBackgroundAlt;
        public static int barIconActive;
        public static int barBorder;
        public static int bottomBarColor;
        public static int barSeparator;
        public static int barTextPrimary;
        public static int barTextSecondary;
        public static int barIconSecondary;
        public static int toolbarIcon;
        public static int barIconColor;
        public static int barIconDisabled;
        public static int barButtonColor;
        public static int barButtonTint;
        public static int barHintColor;

        // Hex of the card background without alpha
        public static String themeHex;
        /**
         * One ColorPalette per class load. Because it is a mutable ArrayList, a change made by any
         * caller is seen by all callers.
         */
        public static ArrayList<Integer> colorPalette = new ColorPalette();

        // Helper to create ColorStateList for buttons (used in styled Buttons)
        public static ColorStateList createButtonColors(int foregroundNormal, int foregroundActive, int foregroundDisabled) {
            // ColorStateList picks the first state set that matches, so pressed, focused and
            // activated outrank disabled. For example, a disabled view that still has focus shows
            // foregroundActive, not foregroundDisabled. The minus sign on state_enabled means "not
            // enabled". An enabled view in no other listed state matches none of the first four
            // sets and falls to foregroundNormal.
            return new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},      // Pressed
                            new int[]{android.R.attr.state_focused},      // Focused
                            new int[]{android.R.attr.state_activated},    // Activated
                            new int[]{-android.R.attr.state_enabled},     // Disabled
                            new int[]{}                                   // Default (Normal)
                    },
                    new int[]{
                            foregroundActive,  // For pressed
                            foregroundActive,  // For focused
                            foregroundActive,  // For activated
                            foregroundDisabled, // For disabled
                            foregroundNormal   // For normal state
                    }
            );
        }

        /**
         * This uses the same first-match rule but has no disabled entry, so a disabled view shows
         * inactiveColor unless it is also pressed, focused or activated.
         */
        public static ColorStateList createTintStateList(int inactiveColor, int activeColor    ) {
            return new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},   // Pressed state
                            new int[]{android.R.attr.state_focused},   // Focused state
                            new int[]{android.R.attr.state_activated}, // Activated state
                            new int[]{}                                // Default state
                    },
                    new int[]{
                            activeColor, // Color when pressed
                            activeColor, // Fallback color for focused
                            activeColor, // Fallback color for activated
                            inactiveColor // Default color
                    }
            );
        }

        /**
         * Selected is listed first, so a selected view shows selectedColor even while pressed.
         * pressedColor covers the pressed, focused and activated states.
         */
        public static ColorStateList createSelectedColors(int defaultColor, int pressedColor, int selectedColor) {
                return new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_selected},    // Selected
                                new int[]{android.R.attr.state_pressed},     // Pressed
                                new int[]{android.R.attr.state_focused},     // Focused
                                new int[]{android.R.attr.state_activated},   // Activated
                                new int[]{}                                   // Default (Normal)
                        },
                        new int[]{
                                selectedColor,  // For selected state
                                pressedColor,   // For pressed
                                pressedColor,   // For focused
                                pressedColor,   // For activated
                                defaultColor    // For normal state
                        }
                );
        }

        // Resolver for color selection based on the combination of theme flags
        public static void applyTheme(
                boolean aAppearInDarkTheme,
                boolean aDarkKeyboard,
                boolean aUseBlackBackOnDark,
                boolean aMonochromeOnMidToolbar,
                boolean aIsOnMidToolbar,
                boolean aUseSheepBackOnHazeToolbar,
                boolean aStrongTintOnDark) {

            // isDark is true under either dark flag. In the chained ternaries below,
            // aAppearInDarkTheme is tested first, so when both flags are true the dark-theme
            // values win.
            boolean isDark = aAppearInDarkTheme || aDarkKeyboard;

            // Backgrounds
            backgroundPrimary = aAppearInDarkTheme ? -15066598 : aDarkKeyboard ? aUseBlackBackOnDark ? BLACK : ToolbarBlack : WHITE;
            // This follows the three-level pattern used throughout: the dark-theme value, else the
            // dark-keyboard value (here split again by aUseBlackBackOnDark), else the light value.
            // For example, dark theme false, dark keyboard true and black-back true gives BLACK.
            backgroundSecondary = aAppearInDarkTheme ? -12961222 : aDarkKeyboard ? aUseBlackBackOnDark ? BLACK : -14408668 : -2565928;
            cardBackground = aAppearInDarkTheme ? GrayBack : aDarkKeyboard ? aUseBlackBackOnDark ? BLACK : BlackBack : LightBack;
            // The string holds six hex digits with no '#' or alpha. Only the light branch reads
            // aUseSheepBackOnHazeToolbar, and only the dark-keyboard branch reads
            // aUseBlackBackOnDark. For example, all flags false gives "f2f2f2".
            themeHex =
                    aAppearInDarkTheme
                            ? "212121" :
                            aDarkKeyboard
                            ? aUseBlackBackOnDark
                            ? "000000"
                            : "121212"
                            : aUseSheepBackOnHazeToolbar
                            ?  "ffffff" :
                            "f2f2f2";
            surfaceBackground = aAppearInDarkTheme ? GrayBack : aDarkKeyboard ? aUseBlackBackOnDark ? BLACK : BlackBack : -394759;
            // Unlike the background fields above it, this one ignores aUseBlackBackOnDark.
            panelBackground = aAppearInDarkTheme ? GrayBack : aDarkKeyboard ? -14803426 : LightBack;
            // toolbarColor copies backgroundPrimary, so this assignment must stay after that one.
            toolbarColor = backgroundPrimary;
            // This uses isDark, so the dark theme and the dark keyboard share one value.
            buttonColor = isDark ? -12171190 : -1380103;
            separatorColor = aAppearInDarkTheme ? -13421773 : aDarkKeyboard ? -12763839 : -2039584;

            // Text
            textOnDark = aAppearInDarkTheme ? DarkTextDisabledHint : aDarkKeyboard ? WHITE : aUseSheepBackOnHazeToolbar ? -12828605 : DarkTextPrimary;
            hintOnLight = aAppearInDarkTheme ? -7960954 : aDarkKeyboard ? -2171170 : DKGRAY;
            tintColor = aAppearInDarkTheme ? -10395295 : aDarkKeyboard ? LightIconPrimary : -9079435;
            // This is a two-way choice: only the dark theme changes it, and both the dark-keyboard
            // and light cases get LTGRAY.
            disabledColor = aAppearInDarkTheme ? -12500671 : LTGRAY;

            // Icons
            iconPrimary = aAppearInDarkTheme ? -10395295 : aDarkKeyboard ? LightIconPrimary : aUseSheepBackOnHazeToolbar ? -12828605 : -10723485;
            // As with textOnDark and iconPrimary, the sheep flag changes this only in the light
            // branch.
            iconTintLight = aAppearInDarkTheme ? -11447983 : aDarkKeyboard ? LTGRAY : aUseSheepBackOnHazeToolbar ? -10066330 : DarkIconSecondary;
            // The dark-keyboard case gets GRAY, while the light case uses the same value as the
            // light branches of iconTint and iconPrimary without the sheep flag.
            iconDisabled = aAppearInDarkTheme ? -12500671 : aDarkKeyboard ? GRAY : -10723485;
            iconTint = aAppearInDarkTheme ? -8421505 : aDarkKeyboard ? WHITE : -10723485;

            // Accents
            accentGreen = aAppearInDarkTheme ? -15174890 : aDarkKeyboard ? -14639587 : -13318311;
            highlightColor = aAppearInDarkTheme ? -16360270 : aDarkKeyboard ? -16087809 : -16745729;
            linkColor = isDark ? -16225844 : -16087809;
            // Only the dark theme lowers image alpha; the dark keyboard alone keeps it at 1.0.
            imageAlpha = aAppearInDarkTheme ? 0.62f : 1.0f;

            // In both dark branches this matches separatorColor; only the light values differ.
            dividerColor = aAppearInDarkTheme ? -13421773 : aDarkKeyboard ? -12763839 : -1052689;
            borderColor = aAppearInDarkTheme ? -11316397 : aDarkKeyboard ? -10658463 : -3092272;
            inputBackground = isDark ? -13487818 : -1052689;
            // This is WHITE in the light case and one shared value under either dark flag.
            cardOutline = isDark ? -9803409 : WHITE;
            pressedColor = aAppearInDarkTheme ? -12500671 : aDarkKeyboard ? DKGRAY : -2236963;
            popupBackground = aAppearInDarkTheme ? -13487818 : aDarkKeyboard ? -12763839 : LightBack;
            mutedColor = aAppearInDarkTheme ? DKGRAY : aDarkKeyboard ? GRAY : -5197646;

            // Themed bars are off only for a monochrome setup outside the dark theme
            boolean themedBars = aAppearInDarkTheme || !aMonochromeOnMidToolbar;

            // The status and navigation bar colors are set in two steps: first by darkness, then
            // replaced by fixed fallbacks when themedBars is false. For example, light theme with
            // aMonochromeOnMidToolbar true gives themedBars false, so the status bar becomes
            // TRANSPARENT and the navigation bar -584767443. These lines must come after the
            // background fields they read.
            statusBarColor = isDark ? surfaceBackground : -12432556;
            navigationBarColor = isDark ? backgroundPrimary : DarkToolbar;
            statusBarColor = themedBars ? statusBarColor : TRANSPARENT;
            navigationBarColor = themedBars ? navigationBarColor : -584767443;
            // With themedBars false these bar backgrounds become TRANSPARENT. Otherwise they reuse
            // base colors computed above.
            barBackground = themedBars ? backgroundPrimary : TRANSPARENT;
            barBorder = themedBars ? backgroundSecondary : TRANSPARENT;
            // Here the sheep flag picks backgroundPrimary over cardBackground under the dark flags
            // too, unlike the light-only sheep choices earlier.
            barBackgroundAlt = themedBars ? aUseSheepBackOnHazeToolbar ? backgroundPrimary : cardBackground : TRANSPARENT;
            bottomBarColor = themedBars ? toolbarColor : TRANSPARENT;
            // aIsOnMidToolbar is read only in the unthemed fallbacks of this block. When bars are
            // unthemed, it picks the white-based values when true and the black- or gray-based
            // ones when false.
            barSeparator = themedBars ? separatorColor : aIsOnMidToolbar ? White20 : Black20;
            barHintColor = aAppearInDarkTheme ? White38 : aDarkKeyboard ? White80 : Black38;
            // barHintColor is first chosen by darkness, then overwritten when bars are unthemed.
            // In that case a dark keyboard no longer affects it.
            barHintColor = themedBars ? barHintColor : aIsOnMidToolbar ? White38 : Black38;
            barTextPrimary = themedBars ? textOnDark : aIsOnMidToolbar ? WHITE : DarkTextPrimary;
            barTextSecondary = themedBars ? hintOnLight : aIsOnMidToolbar ? -2171170 : DKGRAY;
            barIconSecondary = themedBars ? iconTintLight : aIsOnMidToolbar ? LightIconPrimary : -9079435;
            // Unthemed bars reuse barTextPrimary here, so that field must be assigned first.
            toolbarIcon = themedBars ? iconPrimary : barTextPrimary;
            barIconColor = themedBars ? iconTintLight : aIsOnMidToolbar ? LightBack : DKGRAY;
            barIconDisabled = themedBars ? iconDisabled : aIsOnMidToolbar ? -1426063361 : GRAY;
            // Depends on toolbarIcon and barIconColor, both assigned above.
            barIconActive = themedBars ? toolbarIcon : barIconColor;
            // The sheep choice applies only with themed bars outside the dark flags. For example,
            // light theme, sheep flag and themed bars give -12828605. Unthemed bars use LightBack
            // on the mid toolbar and otherwise fall back to barIconColor.
            barButtonColor = themedBars
                    ? (aUseSheepBackOnHazeToolbar && !isDark ? -12828605 : cardBackground)
                    : aIsOnMidToolbar ? LightBack : barIconColor;
            // In light sheep mode the tint equals barButtonColor. Otherwise aStrongTintOnDark,
            // used nowhere else, picks toolbarIcon over barIconColor.
            barButtonTint = aUseSheepBackOnHazeToolbar && !isDark
                    ? barButtonColor
                    : aStrongTintOnDark ? toolbarIcon : barIconColor;
        }

}
