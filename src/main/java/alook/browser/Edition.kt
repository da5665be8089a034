package alook.browser

import java.util.Locale

/**
 * The build's edition. This is the international build: the Chinese edition's extra rows
 * (navigation page, agreement and privacy pages, social accounts) are left out, and sign-in is not
 * the Google Play build's.
 */
fun isChineseEdition() = false

const val isGoogleBuild = false

/** Whether the app is shown in Chinese, where the reader offers its script conversion. */
fun isChineseLanguage() = Locale.getDefault().language == "zh"
