/*
 * Settings screen for the e-book reader. buildOptions clears the fragment and rebuilds every row
 * from the current BookConfig values, and each row is wired to a setter that writes the choice
 * back to BookConfig. Headers split the rows into groups. The companion function lets other code
 * rebuild the list. The restore button opens a confirmation built by ResetConfirmDialogBuilder
 * with this activity and fragment.
 */
package alook.browser.ebook

import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.setting.ButtonItem
import alook.browser.setting.OptionsItem
import alook.browser.setting.SettingBaseActivity
import alook.browser.setting.SettingsFragment
import alook.browser.setting.SwitchSettingItem
import alook.browser.widget.alert
import alook.browser.UiUtils

class BookConfigActivity : SettingBaseActivity() {
    private fun buildOptions(settings: SettingsFragment) {
        settings.clearItems()
        // The simplified/traditional converter row is added only while the app is in the
        // foreground; its current label is looked up by the converter's code, so codes must match
        // the order of getNames.
        if (AppGlobals.appInForeground) {
            val simpleTraditionalOptions = ChineseConverterHelper.getNames()
            settings.addItem(OptionsItem(
                "简繁体",
                simpleTraditionalOptions[BookConfig.autoConvert.code],
                simpleTraditionalOptions,
                optionListener = CovertOptionSetter(simpleTraditionalOptions),
            ))
        }
        settings.addHeader()
        settings.addItem(SwitchSettingItem(
            R.string.display_time,
            BookConfig.isDisplayTime,
            checkListener = DisplayTimeSetter,
        ))
        settings.addItem(SwitchSettingItem(
            R.string.volume_key_to_turn_pages,
            BookConfig.isVolumePage,
            checkListener = VolumeKeyTurnSetter,
        ))
        settings.addItem(SwitchSettingItem(
            R.string.both_sides_next_page,
            BookConfig.isBothNextPage,
            checkListener = BothSidesNextSetter,
        ))
        settings.addHeader()
        settings.addItem(SwitchSettingItem(
            R.string.transition_style,
            BookConfig.isTransitionAnimation,
            checkListener = TransitionStyleSetter,
        ))
        val backgroundNames = BookBackgroundThemes.getThemeNames()
        settings.addItem(OptionsItem(
            R.string.background_color,
            backgroundNames[BookConfig.bookBackground.value],
            backgroundNames,
            optionListener = BackgroundColorSetter(backgroundNames),
        ))
        settings.addHeader()
        settings.addItem(SwitchSettingItem(
            R.string.medium_bold,
            BookConfig.isMediumFont,
            checkListener = MediumBoldSetter,
        ))
        // Options are shown as strings and FontSizeSetter parses the chosen string back, so these
        // labels must stay plain numbers.
        val fontSizeOptions = listOf(14, 15, 16, 17, 18, 19, 20, 22, 24, 26, 28, 30, 35, 40)
        settings.addItem(OptionsItem(
            R.string.font_size,
            BookConfig.fontSize.toString(),
            fontSizeOptions.map { it.toString() },
            optionListener = FontSizeSetter,
        ))
        // LineSpaceSetter parses the chosen label back to an Int in the same way.
        val lineSpaceOptions = listOf(0, 3, 7, 10, 12, 15, 20, 25, 30)
        settings.addItem(OptionsItem(
            R.string.line_space,
            BookConfig.lineSpace.toString(),
            lineSpaceOptions.map { it.toString() },
            optionListener = LineSpaceSetter,
        ))
        settings.addHeader()
        settings.addItem(ButtonItem(R.string.restore_default) {
            alert(R.string.restore_default, null, ResetConfirmDialogBuilder(this, settings))
        })
    }

    companion object {
        fun buildOptionsFor(activity: BookConfigActivity, settings: SettingsFragment) = activity.buildOptions(settings)
    }

    override fun createInitialFragment(): SettingsFragment {
        return SettingsFragment.newInstance(UiUtils.getAppString(R.string.setting)).also {
            buildOptions(it)
        }
    }
}
