/*
 * Reader settings kept in the app's default SharedPreferences. Each getter reads its key, with a
 * default, on every access, and each setter writes the value back, so nothing is cached here. The
 * theme and the Chinese conversion are stored as integers and mapped back to enum entries through
 * lookup helpers. Most setters use the asynchronous apply(). The volume-page and conversion
 * setters go through AppGlobals helpers instead.
 */
package alook.browser.ebook

import alook.browser.AppGlobals

object  BookConfig {
    var bookBackground: ReaderTheme get() {
        // The default is Sheep in test mode and Light otherwise; an unknown stored value makes
        // findBackground throw.
        val value = AppGlobals.defaultPrefs.getInt("bookBackground",(if(AppGlobals.testMode) ReaderTheme.Sheep else ReaderTheme.Light).value)
        return BookBackgroundThemes.findBackground(value)
    }
        set(value) { AppGlobals.defaultPrefs.edit().putInt("bookBackground",value.value).apply() }

    var isBothNextPage: Boolean get() {
        return AppGlobals.defaultPrefs.getBoolean("bookBothNextPage",false)
    }
        set(value) {AppGlobals.defaultPrefs.edit().putBoolean("bookBothNextPage",value).apply()}

    var isDisplayTime: Boolean get() { return AppGlobals.defaultPrefs.getBoolean("bookDisplayTime",false)
    }
        set(value) {AppGlobals.defaultPrefs.edit().putBoolean("bookDisplayTime",value).apply()}

    var fontSize: Int get() {return AppGlobals.defaultPrefs.getInt("bookFontSize", 19)
    }
        set(value) { AppGlobals.defaultPrefs.edit().putInt("bookFontSize",value).apply()}

    var lineSpace: Int
        get() { return AppGlobals.defaultPrefs.getInt("bookLineSpace", 10) }
        set(value) { AppGlobals.defaultPrefs.edit().putInt("bookLineSpace",value).apply()}

    var isMediumFont: Boolean get() {return AppGlobals.defaultPrefs.getBoolean("bookMediumFont", false)
    }
        set(value) {AppGlobals.defaultPrefs.edit().putBoolean("bookMediumFont",value).apply()}

    var isTransitionAnimation: Boolean get() {return AppGlobals.defaultPrefs.getBoolean("bookTransitionAnimation",false)
    }
        set(value) { AppGlobals.defaultPrefs.edit().putBoolean("bookTransitionAnimation",value).apply()}

    var isVolumePage: Boolean get() {return AppGlobals.defaultPrefs.getBoolean("bookVolumePage",false)}
        set(value) { AppGlobals.putBooleanPref("bookVolumePage",value)}

    var autoConvert : ChineseConversion get() {
        // The key is spelled "ebookAutoCovert" and the reset dialog removes that same spelling, so
        // both must stay in step; a stored 0 maps to None.
        val code = AppGlobals.getIntPref("ebookAutoCovert",0)
        return ChineseConverterHelper.fromCode(code)
    }
        set(value) {AppGlobals.putIntPref("ebookAutoCovert",value.code)}
}
