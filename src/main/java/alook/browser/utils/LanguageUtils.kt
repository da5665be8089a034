/*
 * Holds translation settings: a table from display language names to codes, the stored user
 * choice, and the scripts injected into pages. The user choice is read from shared preferences and
 * defaults to a name derived from the device locale. languageCode and translateLanguageTag look
 * that name up in the table and fall back to "en". The Boolean flags are plain in-memory state
 * that start false each time the process starts.
 */
package alook.browser.utils

import alook.browser.AppGlobals
import java.util.Locale
import alook.browser.AppGlobals.defaultPrefs

object LanguageUtils {

    /**
     * Each array is read by position. Index 0 is matched against the locale's primary subtag in
     * defaultLanguageName, index 1 is returned by translateLanguageTag and index 2 by
     * languageCode, so "繁體中文" yields "zh-TW" and "cht". The keys are the names stored in
     * preferences.
     */
    val languageCodes: Map<String, Array<String?>> = mapOf(
            "简体中文" to arrayOf("zh-CHS", "zh-CN", "zh"),
            "繁體中文" to arrayOf("zh-CHT", "zh-TW", "cht"),
            "English" to arrayOf("en", "en", "en"),
            "日本語" to arrayOf("ja", "ja", "jp"),
            "\u0420усский" to arrayOf("ru", "ru", "ru"),
            "Deutsch" to arrayOf("de", "de", "de"),
            "Portugues" to arrayOf("pt", "pt", "pt"),
            "Español" to arrayOf("es", "es", "spa"),
            "Français" to arrayOf("fr", "fr", "fra"),
            "हिन्दी" to arrayOf("hi", "hi", "hi"),
            "한국어" to arrayOf("ko", "ko", "kor"),
            "lingua italiana" to arrayOf("it", "it", "it"),
            "ไทย" to arrayOf("th", "th", "th"),
            "Tiếng Việt" to arrayOf("vi", "vi", "vie")
    )

    /**
     * Removes any earlier translate element and its container, adds a fixed-position div and loads
     * the Google translate element script. Its callback and error handler post "translate_success"
     * or "translate_error" to __alook__.
     */
    val googleTranslateSource = "!function(){\"use strict\";if(window.aTansElement)try{window.aTansElement.dispose(),window.aTansElement=void 0}catch(e){}var e=\"google_translate_elm_a\",t=document.getElementById(e);t&&t.parentNode&&t.parentNode.removeChild(t);var n=document.createElement(\"div\");n.id=e,n.setAttribute(\"style\",\"position: fixed; bottom: 8vw; right: 8vw; z-index: 2147483647;\"),document.documentElement.appendChild(n);var o,a=\"googleTranslateElementInit\";function i(){__alook__.postMessage(\"translate_error\")}window[a]=function(){__alook__.postMessage(\"translate_success\");var t=new window.google.translate.TranslateElement({layout:google.translate.TranslateElement.InlineLayout.SIMPLE,multilanguagePage:!0,pageLanguage:\"auto\",includedLanguages:\"zh-CN,zh-TW,en,ja,ru,de,pt,es,fr,hi,ko,it,th,vi,ar,az,be,bn,cs,hr,hu,in,pl,sl,tr,uk\",autoDisplay:!1},e);window.aTansElement=t,setTimeout(function(){t.showBanner(!0)},100)},(o=new MutationObserver(function(){var e=document.querySelector(\".goog-te-gadget-icon\");if(null!=e){o.disconnect();var t=e.cloneNode(!1);t.className=\"\",t.style.width=\"15px\",t.style.height=\"15px\",t.style.marginLeft=\"5px\",t.style.marginRight=\"2px\",t.style.backgroundPosition=\"-28px 0px\",t.addEventListener(\"click\",function(e){n.parentNode.removeChild(n),e.stopPropagation()},!0),e.parentNode.insertBefore(t,e);for(var a=document.querySelectorAll(\"#goog-gt-tt div.logo, #goog-gt-tt .activity-links, .goog-te-gadget-icon\"),i=0;i<a.length;i++)window.__firefox__.hideElement(a[i])}})).observe(n,{attributes:!1,childList:!0,subtree:!0});var r=document.getElementById(\"google_trans_id_a\");r&&r.parentNode&&r.parentNode.removeChild(r),(r=document.createElement(\"script\")).id=\"google_trans_id_a\",r.async=!0,r.parentNode||(document.head?document.head:document.documentElement).appendChild(r);try{r.src=\"//translate.google.com.hk/translate_a/element.js?cb=\"+a,r.onerror=i}catch(e){i()}}();"

    /**
     * Only appends a script tag, with no success or error message posted back.
     */
    val caiyunScript = "var c = document.createElement(\"script\");\nc.src = \"//caiyunapp.com/dest/trs.js\";\ndocument.documentElement.appendChild(c);"

    /**
     * The translation rewrites the page in place, so the original comes back by loading it again.
     */
    val caiyunRestoreScript = "location.reload()"

    /**
     * Starts as the Google script and is a var so callers can switch it to another script.
     */
    var pageTranslateScript = googleTranslateSource

    val languageCode: String
        get() = languageCodes[userTranslateLanguage]?.get(2) ?: "en"

    val defaultLanguageName: String
        get() {
            val languageTag = Locale.getDefault().toLanguageTag()
            // "zh", "zh-Hans…" and "zh-CN…" map to simplified. Any other Chinese tag, such as
            // "zh-TW" or "zh-Hant-HK", maps to traditional.
            return when {
                languageTag.startsWith("zh") -> {
                    when {
                        languageTag == "zh" -> "简体中文"
                        languageTag.startsWith("zh-Hans") -> "简体中文"
                        languageTag.startsWith("zh-CN") -> "简体中文"
                        else -> "繁體中文"
                    }
                }
                else -> { // zh以外
                    // For "pt-BR" the subtag "pt" matches index 0 of "Portugues", while a language
                    // not in the table, such as "ar", gives "English".
                    val tag =  languageTag.split("-")[0]
                    languageCodes.entries.find {
                        it.value[0]== tag
                    }?.key ?: "English"
                }
            }
        }

    val translateLanguageTag: String
        get() = languageCodes[userTranslateLanguage]?.get(1) ?: "en"

    var userTranslateLanguage: String
        get() = defaultPrefs.getString("userSetTranslateLan", defaultLanguageName)!!
        set(newValue) = defaultPrefs.edit().putString("userSetTranslateLan", newValue).apply()

    var isTranslateEnabled = false
    var isPageTranslated = false

    var isGoogleLoaded = false
    var isCaiyunLoaded = false
}
