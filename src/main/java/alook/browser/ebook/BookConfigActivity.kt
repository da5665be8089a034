package alook.browser.ebook

import alook.browser.resString
import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.setting.ButtonItem
import alook.browser.setting.OptionsItem
import alook.browser.setting.SettingBaseActivity
import alook.browser.setting.SettingsFragment
import alook.browser.setting.SwitchSettingItem
import alook.browser.widget.alert

class BookConfigActivity : SettingBaseActivity() {
    private fun buildOptions(settings: SettingsFragment) {
        settings.clearItems()
        if (AppGlobals.appInForeground) {
            val simpleTraditionalOptions = ChineseConversion.helper.options()
            settings.addItem(OptionsItem(
                "简繁体",
                simpleTraditionalOptions[BookConfig.ebookAutoCovert.raw],
                simpleTraditionalOptions,
                optionListener = CovertOptionSetter(simpleTraditionalOptions),
            ))
        }
        settings.addHeaderWithDefaults()
        settings.addItem(SwitchSettingItem(
            R.string.display_time,
            BookConfig.displayTime,
            checkListener = DisplayTimeSetter,
        ))
        settings.addItem(SwitchSettingItem(
            R.string.volume_key_to_turn_pages,
            BookConfig.volumePage,
            checkListener = VolumeKeyTurnSetter,
        ))
        settings.addItem(SwitchSettingItem(
            R.string.both_sides_next_page,
            BookConfig.bothNextPage,
            checkListener = BothSidesNextSetter,
        ))
        settings.addHeaderWithDefaults()
        settings.addItem(SwitchSettingItem(
            R.string.transition_style,
            BookConfig.transitionAnimation,
            checkListener = TransitionStyleSetter,
        ))
        val backgroundNames = ReaderTheme.backgroundNames()
        settings.addItem(OptionsItem(
            R.string.background_color,
            backgroundNames[BookConfig.bookBackground.raw],
            backgroundNames,
            optionListener = BackgroundColorSetter(backgroundNames),
        ))
        settings.addHeaderWithDefaults()
        settings.addItem(SwitchSettingItem(
            R.string.medium_bold,
            BookConfig.mediumFont,
            checkListener = MediumBoldSetter,
        ))
        val fontSizeOptions = listOf(14, 15, 16, 17, 18, 19, 20, 22, 24, 26, 28, 30, 35, 40)
        settings.addItem(OptionsItem(
            R.string.font_size,
            BookConfig.fontSize.toString(),
            fontSizeOptions.map { it.toString() },
            optionListener = FontSizeSetter,
        ))
        val lineSpaceOptions = listOf(0, 3, 7, 10, 12, 15, 20, 25, 30)
        settings.addItem(OptionsItem(
            R.string.line_space,
            BookConfig.lineSpace,
            lineSpaceOptions.map { it.toString() },
            optionListener = LineSpaceSetter,
        ))
        settings.addHeaderWithDefaults()
        settings.addItem(ButtonItem(R.string.restore_default) {
            alert(R.string.restore_default) {
                message(null as CharSequence?)
                okButton {
                    BookConfig.resetToDefaults(this)
                    buildOptions(settings)
                }
                cancelButton {}
            }
        })
    }

    override fun createInitialFragment(): SettingsFragment {
        return SettingsFragment.newInstance(R.string.setting.resString()).also {
            buildOptions(it)
        }
    }
}
