/*
 * First-run entry activity. It seeds default sites once, and opens the browser at once when a home
 * style was already chosen. Otherwise it applies the theme and shows HomeStyleFragment, whose
 * callback stores the layout flags and marks the choice as made. On resume with pendingRun set, it
 * shows a non-cancelable privacy dialog: agreeing ticks the fragment's checkbox, and disagreeing
 * ends the process.
 */
package alook.browser

import alook.browser.homepage.HomeFragment
import alook.browser.misc.installVersion
import alook.browser.settings.AppSettings
import alook.browser.settings.HomeStyleFragment
import alook.browser.utils.ThemeColors
import alook.browser.widget.alert
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import kotlin.system.exitProcess
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.linkTextColor
import org.jetbrains.anko.textView
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.getAppString

class LauncherActivity : SimpleBaseActivity() {
    private var agreementFragment: HomeStyleFragment? = null

    /**
     * Passing zero transitions both when starting the browser and when finishing suppresses both
     * animations.
     */
    internal fun openBrowser() {
        startActivity(intentFor<BrowserActivity>())
        overridePendingTransition(0, 0)
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The "haveBookmarkDefaultSite" flag keeps sites from being seeded twice and fixes
        // installVersion at the first launch.
        if (!AppGlobals.getBooleanPref("haveBookmarkDefaultSite")) {
            installVersion = AppGlobals.appVersionName
            HomeFragment.seedSites()
            AppGlobals.markHintShown("haveBookmarkDefaultSite")
        }

        if (AppGlobals.getBooleanPref("selectHomeStyle")) {
            openBrowser()
            return
        }

        AppGlobals.incognito = AppGlobals.isTablet()
        DarkModeManager.updateDarkActive(this)
        // The theme is applied before the container and fragment below are created.
        ThemeColors.applyTheme(
            DarkModeManager.isNightMode(),
            DarkModeManager.isDarkActive(),
            DarkModeManager.isDarkPureBlack(),
            AppSettings.hasWallpaper,
            AppSettings.isWhiteIconTextForWallpaper,
            AppSettings.isTabletLayout,
            AppSettings.isShowLogo
        )
        applySystemBarStyle()

        frameLayout {
            id = R.id.home_style_frame_container
        }

        val f = HomeStyleFragment.newInstance("") { isNewStyle ->
            AppSettings.isNewLayout = isNewStyle
            // Tablet layout is forced off while incognito is true; otherwise it follows the
            // choice. For example, choosing the new style without incognito sets both flags true.
            AppSettings.isTabletLayout = if (AppGlobals.incognito) false else isNewStyle
            AppGlobals.markHintShown("selectHomeStyle")
            this.alert(R.string.change_style_hint, R.string.hint, AlertOkButtonSetup(this))
        }

        agreementFragment = f

        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.home_style_frame_container, f)
        ft.commit()
    }

    override fun onResume() {
        super.onResume()
        if (!pendingRun) {
            return
        }

        // pendingRun comes from the base class; without a fragment no dialog is shown.
        val fragment = agreementFragment ?: return
        // The checkbox is cleared so consent has to be given again in this dialog.
        val checkBox = fragment.getPrivacyCheckBox()
        if (checkBox != null) {
            checkBox.isChecked = false
        }

        val dialogBuilder = DarkModeManager.createAlertDialog(this)
        dialogBuilder.setCancelable(false)
        dialogBuilder.setTitle(R.string.privacy_agreement)
        val privacy = getAppString(R.string.privacy)
        val agreement = getAppString(R.string.agreement)
        val alertString = getString(R.string.privacy_agreement_alert, agreement, privacy)
        val spannableString = SpannableString(alertString)
        // Both links go into the same spannable; the last argument is false for the agreement link
        // and true for the privacy link.
        fragment.addPrivacyLink(agreement, alertString, spannableString, false)
        fragment.addPrivacyLink(privacy, alertString, spannableString, true)

        val layout = AnkoContext.create(this).frameLayout {
            textView {
                linkTextColor = ThemeColors.tintColor
                text = spannableString
                movementMethod = LinkMovementMethod.getInstance()
                val padding = sideMargin
                setPadding(padding, padding, padding, padding)
            }
        }
        dialogBuilder.setView(layout)

        dialogBuilder.setPositiveButton(R.string.agree) { dialog, which ->
            agreementFragment?.getPrivacyCheckBox()?.isChecked = true
        }
        // exitProcess ends the whole process, not only this activity.
        dialogBuilder.setNegativeButton(R.string.disagree_and_exit) { dialog, which ->
            exitProcess(0)
        }

        dialogBuilder.show()
    }
}
