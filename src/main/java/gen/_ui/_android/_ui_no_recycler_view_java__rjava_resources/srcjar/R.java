package gen._ui._android._ui_no_recycler_view_java__rjava_resources.srcjar;

public final class R {

    public static class anim {
    }

    public static class animator {
    }

    public static class array {

        public static int ui_com_google_android_gms_fonts_certs = 2130771969;

        public static int ui_com_google_android_gms_fonts_certs_dev = 2130771969;

        public static int ui_com_google_android_gms_fonts_certs_prod = 2130771969;
    }

    public static class attr {

        public static int allowMultipleLines = 2130771969;

        public static int buttonColor = 2130771969;

        public static int buttonRaised = 2130771969;

        public static int chipColor = 2130771969;

        public static int chipStrokeColor = 2130771969;

        public static int chipStyle = 2130771969;

        public static int colorFixedOnSurfaceAlpha38OverSurface = 2130771969;

        public static int colorOnPrimaryContainer = 2130771969;

        public static int colorOnSurfaceInverse = 2130771969;

        public static int colorOnSurfaceVariant = 2130771969;

        public static int colorOutline = 2130771969;

        public static int colorPrimaryContainer = 2130771969;

        public static int colorPrimaryContainerNonDynamic = 2130771969;

        public static int colorPrimaryNonDynamic = 2130771969;

        public static int colorSurfaceVariant = 2130771969;

        public static int colorSwitchThumbDisabled = 2130771969;

        public static int colorSwitchThumbDisabledNonDynamic = 2130771969;

        public static int colorSwitchThumbNormalNonDynamic = 2130771969;

        public static int colorSwitchTrackNormal = 2130771969;

        public static int colorSwitchTrackNormalNonDynamic = 2130771969;

        public static int cornerRadius = 2130771969;

        public static int default_bg_color = 2130771969;

        public static int default_bg_color_dynamic = 2130771969;

        public static int default_icon_color = 2130771969;

        public static int default_icon_color_blue = 2130771969;

        public static int default_icon_color_disabled = 2130771969;

        public static int default_icon_color_disabled_inverse = 2130771969;

        public static int default_icon_color_inverse = 2130771969;

        public static int default_icon_color_secondary = 2130771969;

        public static int divider_line_bg_color = 2130771969;

        public static int divider_line_bg_color_dynamic = 2130771969;

        public static int elevationOverlayAccentColor = 2130771969;

        public static int endIconHeight = 2130771969;

        public static int endIconWidth = 2130771969;

        public static int extendLateralPadding = 2130771969;

        public static int iconHeight = 2130771969;

        public static int iconWidth = 2130771969;

        public static int leading = 2130771969;

        public static int primaryTextAppearance = 2130771969;

        public static int reduceEndPadding = 2130771969;

        public static int reduceTextStartPadding = 2130771969;

        public static int rippleColor = 2130771969;

        public static int rippleCornerRadiusBottomEnd = 2130771969;

        public static int rippleCornerRadiusBottomStart = 2130771969;

        public static int rippleCornerRadiusTopEnd = 2130771969;

        public static int rippleCornerRadiusTopStart = 2130771969;

        public static int secondaryTextAppearance = 2130771969;

        public static int solidColorChip = 2130771969;

        public static int textAlignStart = 2130771969;

        public static int useRoundedIcon = 2130771969;

        public static int verticalInset = 2130771969;
    }

    public static class bool {
    }

    public static class color {

        public static int adaptive_toolbar_preference_header_background = 2130771969;

        public static int adaptive_toolbar_preference_header_background_dark = 2130771969;

        public static int adaptive_toolbar_preference_header_background_light = 2130771969;

        public static int adaptive_toolbar_preference_header_blue = 2130771969;

        public static int adaptive_toolbar_preference_header_blue_dark = 2130771969;

        public static int adaptive_toolbar_preference_header_blue_light = 2130771969;

        public static int adaptive_toolbar_preference_header_line = 2130771969;

        public static int adaptive_toolbar_preference_header_line_dark = 2130771969;

        public static int adaptive_toolbar_preference_header_line_light = 2130771969;

        public static int adaptive_toolbar_preference_header_omnibox = 2130771969;

        public static int adaptive_toolbar_preference_header_omnibox_dark = 2130771969;

        public static int adaptive_toolbar_preference_header_omnibox_light = 2130771969;

        public static int baseline_error_200 = 2130771969;

        public static int baseline_error_600 = 2130771969;

        public static int baseline_neutral_0 = 2130771969;

        public static int baseline_neutral_0_with_neutral_600_alpha_11_with_primary_600_2 = 2130771969;

        public static int baseline_neutral_0_with_neutral_600_alpha_12_with_primary_600_2 = 2130771969;

        public static int baseline_neutral_0_with_neutral_600_alpha_14_with_primary_600_2 = 2130771969;

        public static int baseline_neutral_0_with_neutral_600_alpha_20_with_primary_600_2 = 2130771969;

        public static int baseline_neutral_0_with_neutral_600_alpha_5_with_primary_600_2 = 2130771969;

        public static int baseline_neutral_0_with_neutral_600_alpha_8_with_primary_600_2 = 2130771969;

        public static int baseline_neutral_100 = 2130771969;

        public static int baseline_neutral_1000 = 2130771969;

        public static int baseline_neutral_100_alpha_10 = 2130771969;

        public static int baseline_neutral_100_alpha_12 = 2130771969;

        public static int baseline_neutral_100_alpha_38 = 2130771969;

        public static int baseline_neutral_200 = 2130771969;

        public static int baseline_neutral_300 = 2130771969;

        public static int baseline_neutral_300_alpha_38 = 2130771969;

        public static int baseline_neutral_400 = 2130771969;

        public static int baseline_neutral_50 = 2130771969;

        public static int baseline_neutral_500 = 2130771969;

        public static int baseline_neutral_600 = 2130771969;

        public static int baseline_neutral_700 = 2130771969;

        public static int baseline_neutral_800 = 2130771969;

        public static int baseline_neutral_800_alpha_38 = 2130771969;

        public static int baseline_neutral_900 = 2130771969;

        public static int baseline_neutral_900_alpha_10 = 2130771969;

        public static int baseline_neutral_900_alpha_12 = 2130771969;

        public static int baseline_neutral_900_alpha_38 = 2130771969;

        public static int baseline_neutral_900_with_neutral_1000_alpha_30 = 2130771969;

        public static int baseline_neutral_900_with_neutral_1000_alpha_30_with_neutral_variant_400_alpha_15 = 2130771969;

        public static int baseline_neutral_900_with_neutral_100_alpha_38 = 2130771969;

        public static int baseline_neutral_900_with_neutral_200_alpha_11_with_primary_200_alpha_2 = 2130771969;

        public static int baseline_neutral_900_with_neutral_200_alpha_12_with_primary_200_alpha_2 = 2130771969;

        public static int baseline_neutral_900_with_neutral_200_alpha_14_with_primary_200_alpha_2 = 2130771969;

        public static int baseline_neutral_900_with_neutral_200_alpha_20_with_primary_200_alpha_2 = 2130771969;

        public static int baseline_neutral_900_with_neutral_200_alpha_5_with_primary_200_alpha_2 = 2130771969;

        public static int baseline_neutral_900_with_neutral_200_alpha_8_with_primary_200_alpha_2 = 2130771969;

        public static int baseline_neutral_variant_100 = 2130771969;

        public static int baseline_neutral_variant_200 = 2130771969;

        public static int baseline_neutral_variant_200_alpha_15 = 2130771969;

        public static int baseline_neutral_variant_400 = 2130771969;

        public static int baseline_neutral_variant_500 = 2130771969;

        public static int baseline_neutral_variant_700 = 2130771969;

        public static int baseline_primary_0 = 2130771969;

        public static int baseline_primary_100 = 2130771969;

        public static int baseline_primary_200 = 2130771969;

        public static int baseline_primary_200_alpha_10 = 2130771969;

        public static int baseline_primary_200_alpha_20 = 2130771969;

        public static int baseline_primary_200_alpha_50 = 2130771969;

        public static int baseline_primary_600 = 2130771969;

        public static int baseline_primary_600_alpha_10 = 2130771969;

        public static int baseline_primary_600_alpha_12 = 2130771969;

        public static int baseline_primary_600_alpha_6 = 2130771969;

        public static int baseline_primary_600_alpha_65 = 2130771969;

        public static int baseline_primary_700 = 2130771969;

        public static int baseline_primary_800 = 2130771969;

        public static int baseline_primary_900 = 2130771969;

        public static int baseline_secondary_100 = 2130771969;

        public static int baseline_secondary_100_with_neutral_900_alpha_24 = 2130771969;

        public static int baseline_secondary_100_with_neutral_900_alpha_8 = 2130771969;

        public static int baseline_secondary_300 = 2130771969;

        public static int baseline_secondary_300_with_neutral_100_alpha_24 = 2130771969;

        public static int baseline_secondary_300_with_neutral_100_alpha_8 = 2130771969;

        public static int baseline_secondary_900 = 2130771969;

        public static int baseline_tertiary_200 = 2130771969;

        public static int baseline_tertiary_600 = 2130771969;

        public static int black_alpha_11 = 2130771969;

        public static int black_alpha_12 = 2130771969;

        public static int black_alpha_20 = 2130771969;

        public static int black_alpha_30 = 2130771969;

        public static int black_alpha_38 = 2130771969;

        public static int black_alpha_65 = 2130771969;

        public static int blue_when_enabled = 2130771969;

        public static int blue_when_enabled_dark = 2130771969;

        public static int chip_background_color = 2130771969;

        public static int chip_background_color_disabled = 2130771969;

        public static int chip_bg_color = 2130771969;

        public static int chip_focused = 2130771969;

        public static int chip_hover_focused = 2130771969;

        public static int chip_ripple_color = 2130771969;

        public static int chip_selected = 2130771969;

        public static int chip_selected_dark = 2130771969;

        public static int chip_selected_focused = 2130771969;

        public static int chip_selected_focused_dark = 2130771969;

        public static int chip_selected_focused_light = 2130771969;

        public static int chip_selected_hover = 2130771969;

        public static int chip_selected_hover_and_focused = 2130771969;

        public static int chip_selected_hover_and_focused_dark = 2130771969;

        public static int chip_selected_hover_and_focused_light = 2130771969;

        public static int chip_selected_hover_dark = 2130771969;

        public static int chip_selected_hover_light = 2130771969;

        public static int chip_selected_light = 2130771969;

        public static int chip_stroke_color = 2130771969;

        public static int chip_text_color = 2130771969;

        public static int chip_text_color_secondary = 2130771969;

        public static int chip_text_color_selected = 2130771969;

        public static int circular_progress_icon_color_small_large = 2130771969;

        public static int circular_progress_icon_color_small_large_dark = 2130771969;

        public static int circular_progress_icon_color_small_large_light = 2130771969;

        public static int circular_progress_inner_background_color_small = 2130771969;

        public static int circular_progress_outer_circle_background_color_small = 2130771969;

        public static int circular_progress_outer_circle_progress_color_small = 2130771969;

        public static int circular_progress_outer_circle_progress_color_small_dark = 2130771969;

        public static int circular_progress_outer_circle_progress_color_small_light = 2130771969;

        public static int default_bg_color = 2130771969;

        public static int default_bg_color_blue = 2130771969;

        public static int default_bg_color_blue_dark = 2130771969;

        public static int default_bg_color_blue_light = 2130771969;

        public static int default_bg_color_dark = 2130771969;

        public static int default_bg_color_dark_elev_1 = 2130771969;

        public static int default_bg_color_dark_elev_2 = 2130771969;

        public static int default_bg_color_dark_elev_3 = 2130771969;

        public static int default_bg_color_dark_elev_4 = 2130771969;

        public static int default_bg_color_dark_elev_5 = 2130771969;

        public static int default_bg_color_dark_elev_6 = 2130771969;

        public static int default_bg_color_elev_0 = 2130771969;

        public static int default_bg_color_elev_1 = 2130771969;

        public static int default_bg_color_elev_2 = 2130771969;

        public static int default_bg_color_elev_3 = 2130771969;

        public static int default_bg_color_elev_4 = 2130771969;

        public static int default_bg_color_elev_5 = 2130771969;

        public static int default_bg_color_elev_6 = 2130771969;

        public static int default_bg_color_light = 2130771969;

        public static int default_bg_color_light_elev_1 = 2130771969;

        public static int default_bg_color_light_elev_2 = 2130771969;

        public static int default_bg_color_light_elev_3 = 2130771969;

        public static int default_bg_color_light_elev_4 = 2130771969;

        public static int default_bg_color_light_elev_5 = 2130771969;

        public static int default_bg_color_light_elev_6 = 2130771969;

        public static int default_bg_color_secondary = 2130771969;

        public static int default_bg_color_secondary_dark = 2130771969;

        public static int default_bg_color_secondary_light = 2130771969;

        public static int default_chip_assistive_text_color = 2130771969;

        public static int default_chip_assistive_text_color_secondary = 2130771969;

        public static int default_chip_outline_color = 2130771969;

        public static int default_chip_outline_color_dark = 2130771969;

        public static int default_chip_outline_color_light = 2130771969;

        public static int default_chip_ripple_color = 2130771969;

        public static int default_control_color_active = 2130771969;

        public static int default_control_color_active_dark = 2130771969;

        public static int default_control_color_active_light = 2130771969;

        public static int default_control_color_highlight_dark = 2130771969;

        public static int default_control_color_highlight_light = 2130771969;

        public static int default_control_color_normal = 2130771969;

        public static int default_control_color_normal_dark = 2130771969;

        public static int default_control_color_normal_light = 2130771969;

        public static int default_green = 2130771969;

        public static int default_green_dark = 2130771969;

        public static int default_green_light = 2130771969;

        public static int default_icon_color = 2130771969;

        public static int default_icon_color_blue = 2130771969;

        public static int default_icon_color_blue_dark = 2130771969;

        public static int default_icon_color_blue_light = 2130771969;

        public static int default_icon_color_dark = 2130771969;

        public static int default_icon_color_disabled = 2130771969;

        public static int default_icon_color_disabled_dark = 2130771969;

        public static int default_icon_color_disabled_inverse = 2130771969;

        public static int default_icon_color_disabled_light = 2130771969;

        public static int default_icon_color_inverse = 2130771969;

        public static int default_icon_color_inverse_dark = 2130771969;

        public static int default_icon_color_inverse_light = 2130771969;

        public static int default_icon_color_light = 2130771969;

        public static int default_icon_color_secondary = 2130771969;

        public static int default_icon_color_secondary_dark = 2130771969;

        public static int default_icon_color_secondary_light = 2130771969;

        public static int default_red = 2130771969;

        public static int default_red_dark = 2130771969;

        public static int default_red_light = 2130771969;

        public static int default_scrim_color = 2130771969;

        public static int default_text_color_baseline = 2130771969;

        public static int default_text_color_blue = 2130771969;

        public static int default_text_color_dark = 2130771969;

        public static int default_text_color_disabled_dark = 2130771969;

        public static int default_text_color_disabled_light = 2130771969;

        public static int default_text_color_error = 2130771969;

        public static int default_text_color_error_dark = 2130771969;

        public static int default_text_color_error_light = 2130771969;

        public static int default_text_color_inverse = 2130771969;

        public static int default_text_color_inverse_list = 2130771969;

        public static int default_text_color_light = 2130771969;

        public static int default_text_color_light_list = 2130771969;

        public static int default_text_color_link = 2130771969;

        public static int default_text_color_link_dark = 2130771969;

        public static int default_text_color_link_disabled = 2130771969;

        public static int default_text_color_link_disabled_dark = 2130771969;

        public static int default_text_color_link_disabled_light = 2130771969;

        public static int default_text_color_link_light = 2130771969;

        public static int default_text_color_list_baseline = 2130771969;

        public static int default_text_color_on_accent1 = 2130771969;

        public static int default_text_color_on_accent1_dark = 2130771969;

        public static int default_text_color_on_accent1_disabled = 2130771969;

        public static int default_text_color_on_accent1_light = 2130771969;

        public static int default_text_color_on_accent1_list = 2130771969;

        public static int default_text_color_on_accent2_container = 2130771969;

        public static int default_text_color_secondary = 2130771969;

        public static int default_text_color_secondary_dark = 2130771969;

        public static int default_text_color_secondary_light = 2130771969;

        public static int default_text_color_secondary_light_list = 2130771969;

        public static int default_text_color_secondary_list_baseline = 2130771969;

        public static int dialog_bg_color = 2130771969;

        public static int dialog_bg_color_dark = 2130771969;

        public static int dialog_bg_color_light = 2130771969;

        public static int divider_line_bg_color = 2130771969;

        public static int divider_line_bg_color_dark = 2130771969;

        public static int divider_line_bg_color_light = 2130771969;

        public static int drag_handlebar_color = 2130771969;

        public static int dropdown_dark_divider_color = 2130771969;

        public static int dropdown_divider_color = 2130771969;

        public static int filled_button_bg = 2130771969;

        public static int filled_button_bg_color = 2130771969;

        public static int filled_button_bg_color_dark = 2130771969;

        public static int filled_button_bg_color_disabled = 2130771969;

        public static int filled_button_bg_color_disabled_dark = 2130771969;

        public static int filled_button_bg_color_disabled_light = 2130771969;

        public static int filled_button_bg_color_light = 2130771969;

        public static int filled_button_ripple_color = 2130771969;

        public static int find_result_bar_active = 2130771969;

        public static int find_result_bar_active_border = 2130771969;

        public static int find_result_bar_result = 2130771969;

        public static int find_result_bar_result_border = 2130771969;

        public static int google_blue_50 = 2130771969;

        public static int google_blue_grey_500 = 2130771969;

        public static int google_blue_grey_900 = 2130771969;

        public static int google_green_300 = 2130771969;

        public static int google_green_600 = 2130771969;

        public static int google_red_300 = 2130771969;

        public static int google_red_600 = 2130771969;

        public static int green_50 = 2130771969;

        public static int hairline_stroke_color = 2130771969;

        public static int hairline_stroke_color_dark = 2130771969;

        public static int hairline_stroke_color_light = 2130771969;

        public static int header_background_dark = 2130771969;

        public static int highlight_color_on_dark_text = 2130771969;

        public static int highlight_color_on_light_text = 2130771969;

        public static int image_loading_color = 2130771969;

        public static int image_loading_color_dark = 2130771969;

        public static int image_loading_color_light = 2130771969;

        public static int incognito_card_bg_color = 2130771969;

        public static int incognito_history_placeholder_bottom_circle_color = 2130771969;

        public static int incognito_history_placeholder_stroke_color = 2130771969;

        public static int incognito_icon_filled_bg_color = 2130771969;

        public static int incognito_icon_filled_bg_color_dark = 2130771969;

        public static int incognito_icon_filled_bg_color_light = 2130771969;

        public static int infobar_background_color = 2130771969;

        public static int iph_highlight_blue = 2130771969;

        public static int iph_highlight_blue_dark = 2130771969;

        public static int iph_highlight_blue_light = 2130771969;

        public static int legacy_bg_color_dark_elev_1 = 2130771969;

        public static int legacy_bg_color_dark_elev_4 = 2130771969;

        public static int legacy_bg_color_elev_1 = 2130771969;

        public static int legacy_bg_color_elev_4 = 2130771969;

        public static int legacy_bg_color_light_elev_1 = 2130771969;

        public static int legacy_bg_color_light_elev_4 = 2130771969;

        public static int menu_action_bar_bg_color = 2130771969;

        public static int menu_action_bar_bg_color_dark = 2130771969;

        public static int menu_action_bar_bg_color_light = 2130771969;

        public static int menu_chip_background = 2130771969;

        public static int menu_chip_background_color = 2130771969;

        public static int menu_chip_background_color_dark = 2130771969;

        public static int menu_chip_background_color_disabled = 2130771969;

        public static int menu_chip_background_color_disabled_dark = 2130771969;

        public static int menu_chip_background_color_disabled_light = 2130771969;

        public static int menu_chip_background_color_light = 2130771969;

        public static int menu_footer_chip_background_color_dark = 2130771969;

        public static int menu_footer_chip_background_color_disabled_dark = 2130771969;

        public static int menu_footer_chip_background_color_disabled_light = 2130771969;

        public static int menu_footer_chip_background_color_light = 2130771969;

        public static int menu_item_bg_color = 2130771969;

        public static int menu_item_bg_color_dark = 2130771969;

        public static int menu_item_bg_color_light = 2130771969;

        public static int modern_blue_300 = 2130771969;

        public static int modern_blue_300_alpha_10 = 2130771969;

        public static int modern_blue_300_alpha_50 = 2130771969;

        public static int modern_blue_600 = 2130771969;

        public static int modern_blue_600_alpha_10 = 2130771969;

        public static int modern_blue_600_alpha_12 = 2130771969;

        public static int modern_blue_600_alpha_6 = 2130771969;

        public static int modern_blue_600_alpha_65 = 2130771969;

        public static int modern_blue_700 = 2130771969;

        public static int modern_blue_800 = 2130771969;

        public static int modern_grey_100 = 2130771969;

        public static int modern_grey_100_alpha_38 = 2130771969;

        public static int modern_grey_200 = 2130771969;

        public static int modern_grey_300 = 2130771969;

        public static int modern_grey_300_alpha_38 = 2130771969;

        public static int modern_grey_400 = 2130771969;

        public static int modern_grey_50 = 2130771969;

        public static int modern_grey_500 = 2130771969;

        public static int modern_grey_600 = 2130771969;

        public static int modern_grey_700 = 2130771969;

        public static int modern_grey_800 = 2130771969;

        public static int modern_grey_800_alpha_38 = 2130771969;

        public static int modern_grey_900 = 2130771969;

        public static int modern_grey_900_alpha_38 = 2130771969;

        public static int modern_grey_900_with_grey_200_alpha_11 = 2130771969;

        public static int modern_white = 2130771969;

        public static int modern_yellow_300 = 2130771969;

        public static int modern_yellow_500 = 2130771969;

        public static int ntp_incognito_icon_color = 2130771969;

        public static int omnibox_bg_color = 2130771969;

        public static int omnibox_bg_color_dark = 2130771969;

        public static int omnibox_bg_color_incognito = 2130771969;

        public static int omnibox_bg_color_light = 2130771969;

        public static int preference_highlighted_bg_color = 2130771969;

        public static int preference_highlighted_bg_color_dark = 2130771969;

        public static int preference_highlighted_bg_color_light = 2130771969;

        public static int progress_bar_background_deprecated = 2130771969;

        public static int promo_illustration_bg_color = 2130771969;

        public static int promo_illustration_bg_color_dark = 2130771969;

        public static int promo_illustration_bg_color_light = 2130771969;

        public static int rating_star_yellow = 2130771969;

        public static int rating_star_yellow_dark = 2130771969;

        public static int rating_star_yellow_light = 2130771969;

        public static int ripple_color_blue = 2130771969;

        public static int ripple_color_blue_dark = 2130771969;

        public static int ripple_color_blue_light = 2130771969;

        public static int sheet_bg_color = 2130771969;

        public static int snackbar_background_color = 2130771969;

        public static int text_button_ripple_color = 2130771969;

        public static int toast_bg_color = 2130771969;

        public static int white_alpha_12 = 2130771969;

        public static int white_alpha_20 = 2130771969;

        public static int white_alpha_24 = 2130771969;

        public static int white_alpha_32 = 2130771969;

        public static int white_alpha_38 = 2130771969;

        public static int white_alpha_50 = 2130771969;

        public static int white_alpha_6 = 2130771969;

        public static int white_alpha_65 = 2130771969;

        public static int white_alpha_70 = 2130771969;

        public static int white_alpha_75 = 2130771969;

        public static int white_alpha_8 = 2130771969;
    }

    public static class dimen {

        public static int button_bg_vertical_inset = 2130771969;

        public static int button_compat_corner_radius = 2130771969;

        public static int button_min_width = 2130771969;

        public static int card_elevation = 2130771969;

        public static int chip_background_selected_alpha = 2130771969;

        public static int chip_background_selected_alpha_dark = 2130771969;

        public static int chip_background_selected_alpha_light = 2130771969;

        public static int chip_bg_vertical_inset = 2130771969;

        public static int chip_border_width = 2130771969;

        public static int chip_corner_radius = 2130771969;

        public static int chip_default_height = 2130771969;

        public static int chip_element_extended_leading_padding = 2130771969;

        public static int chip_element_leading_padding = 2130771969;

        public static int chip_end_icon_extended_margin_start = 2130771969;

        public static int chip_end_icon_margin_start = 2130771969;

        public static int chip_end_padding = 2130771969;

        public static int chip_end_padding_with_end_icon = 2130771969;

        public static int chip_extended_end_padding_with_end_icon = 2130771969;

        public static int chip_icon_size = 2130771969;

        public static int chip_loading_view_size = 2130771969;

        public static int chip_reduced_end_padding = 2130771969;

        public static int chip_solid_border_width = 2130771969;

        public static int chip_text_multiline_vertical_padding = 2130771969;

        public static int chip_text_reduced_leading_padding = 2130771969;

        public static int chrome_bullet_gap = 2130771969;

        public static int chrome_bullet_leading_offset = 2130771969;

        public static int config_min_scaling_span = 2130771969;

        public static int default_disabled_alpha = 2130771969;

        public static int default_elevation_0 = 2130771969;

        public static int default_elevation_1 = 2130771969;

        public static int default_elevation_2 = 2130771969;

        public static int default_elevation_3 = 2130771969;

        public static int default_elevation_4 = 2130771969;

        public static int default_elevation_5 = 2130771969;

        public static int default_focused_alpha = 2130771969;

        public static int default_focused_hovered_alpha = 2130771969;

        public static int default_hovered_alpha = 2130771969;

        public static int default_icon_pressed_alpha = 2130771969;

        public static int default_pressed_alpha = 2130771969;

        public static int default_ripple_background_border_size = 2130771969;

        public static int default_shadow_length_elev_2 = 2130771969;

        public static int divider_height = 2130771969;

        public static int dropdown_elevation = 2130771969;

        public static int dropdown_icon_margin = 2130771969;

        public static int dropdown_item_divider_height = 2130771969;

        public static int dropdown_item_height = 2130771969;

        public static int dropdown_item_label_margin = 2130771969;

        public static int dropdown_vertical_margin = 2130771969;

        public static int headline_size = 2130771969;

        public static int headline_size_leading = 2130771969;

        public static int incognito_ntp_total_space_between_views = 2130771969;

        public static int menu_chip_vertical_inset = 2130771969;

        public static int menu_footer_chip_end_padding = 2130771969;

        public static int menu_footer_chip_icon_size = 2130771969;

        public static int menu_footer_chip_vertical_inset = 2130771969;

        public static int min_touch_target_size = 2130771969;

        public static int popup_bg_corner_radius = 2130771969;

        public static int text_size_large = 2130771969;

        public static int text_size_large_leading = 2130771969;

        public static int text_size_medium = 2130771969;

        public static int text_size_medium_leading = 2130771969;

        public static int text_size_small = 2130771969;

        public static int text_size_small_leading = 2130771969;
    }

    public static class drawable {

        public static int btn_close = 2130771969;

        public static int custom_toast_background = 2130771969;

        public static int dialog_bg_tinted = 2130771969;

        public static int drag_handlebar = 2130771969;

        public static int ic_apps_blue_24dp = 2130771969;

        public static int ic_expand_less_black_24dp = 2130771969;

        public static int ic_expand_more_black_24dp = 2130771969;

        public static int ic_expand_more_horizontal_black_24dp = 2130771969;

        public static int menu_bg_tinted = 2130771969;

        public static int popup_bg = 2130771969;

        public static int transition_expand_less_expand_more_black_24dp = 2130771969;

        public static int transition_expand_more_expand_less_black_24dp = 2130771969;
    }

    public static class font {

        public static int accent_font = 2130771969;
    }

    public static class fraction {
    }

    public static class id {

        public static int chip_cancel_btn = 2130771969;

        public static int dropdown_body_footer_divider = 2130771969;

        public static int dropdown_body_list = 2130771969;

        public static int dropdown_footer = 2130771969;

        public static int dropdown_label = 2130771969;

        public static int dropdown_label_wrapper = 2130771969;

        public static int dropdown_layout = 2130771969;

        public static int dropdown_popup_window = 2130771969;

        public static int dropdown_sublabel = 2130771969;

        public static int end_dropdown_icon = 2130771969;

        public static int start_dropdown_icon = 2130771969;

        public static int text;

        public static int title;

        public static int toast_text = 2130771969;

        public static int view_mcp = 2130771969;

        public static int view_model = 2130771969;

        public static int view_type = 2130771969;
    }

    public static class integer {

        public static int expand_more_horizontal_rotation_degree = 2130771969;

        public static int min_screen_width_bucket = 2130771969;
    }

    public static class interpolator {
    }

    public static class layout {

        public static int custom_toast_layout = 2130771969;

        public static int dropdown_footer_wrapper_jellybean = 2130771969;

        public static int dropdown_item = 2130771969;

        public static int dropdown_window = 2130771969;
    }

    public static class macro {
    }

    public static class menu {
    }

    public static class mipmap {
    }

    public static class plurals {
    }

    public static class raw {
    }

    public static class string {

        public static int chip_remove_icon_content_description = 2130771969;

        public static int copy_to_clipboard_failure_message = 2130771969;

        public static int link_copied = 2130771969;

        public static int low_memory_error = 2130771969;

        public static int opening_file_error = 2130771969;
    }

    public static class style {

        public static int AssistiveChip = 2130771969;

        public static int ButtonCompatBase = 2130771969;

        public static int Chip = 2130771969;

        public static int ChipTextView = 2130771969;

        public static int ColorOverlay_Ui = 2130771969;

        public static int ColorOverlay_Ui_DayNight = 2130771969;

        public static int DropdownPopupWindow = 2130771969;

        public static int FilledButton = 2130771969;

        public static int FilledButtonThemeOverlay = 2130771969;

        public static int FilledButtonThemeOverlay_Flat = 2130771969;

        public static int FilledButton_Flat = 2130771969;

        public static int HorizontalDivider = 2130771969;

        public static int InputChip = 2130771969;

        public static int InputChipWithRemoveIcon = 2130771969;

        public static int MenuChip = 2130771969;

        public static int SuggestionChip = 2130771969;

        public static int SuggestionChipThemeOverlay = 2130771969;

        public static int TextAppearance = 2130771969;

        public static int TextAppearance_AccentMediumStyle = 2130771969;

        public static int TextAppearance_Button_Text_Blue = 2130771969;

        public static int TextAppearance_Button_Text_Blue_Dark = 2130771969;

        public static int TextAppearance_Button_Text_Filled = 2130771969;

        public static int TextAppearance_Button_Text_Inverse = 2130771969;

        public static int TextAppearance_ChipHint = 2130771969;

        public static int TextAppearance_ChipText = 2130771969;

        public static int TextAppearance_ErrorCaption = 2130771969;

        public static int TextAppearance_Headline = 2130771969;

        public static int TextAppearance_HeadlineThick = 2130771969;

        public static int TextAppearance_HeadlineThick_Primary_Baseline = 2130771969;

        public static int TextAppearance_HeadlineThick_Primary_Baseline_Light = 2130771969;

        public static int TextAppearance_Headline_Primary_Baseline = 2130771969;

        public static int TextAppearance_Headline_Primary_Baseline_Dark = 2130771969;

        public static int TextAppearance_Headline_Primary_Baseline_Inverse = 2130771969;

        public static int TextAppearance_Headline_Primary_Baseline_Light = 2130771969;

        public static int TextAppearance_MenuChip_Text_Blue = 2130771969;

        public static int TextAppearance_RobotoMediumStyle = 2130771969;

        public static int TextAppearance_TextAccentMediumThick = 2130771969;

        public static int TextAppearance_TextLarge = 2130771969;

        public static int TextAppearance_TextLarge_Blue = 2130771969;

        public static int TextAppearance_TextLarge_Blue_Dark = 2130771969;

        public static int TextAppearance_TextLarge_Disabled_Baseline_Dark = 2130771969;

        public static int TextAppearance_TextLarge_Disabled_Baseline_Light = 2130771969;

        public static int TextAppearance_TextLarge_Primary_Baseline = 2130771969;

        public static int TextAppearance_TextLarge_Primary_Baseline_Dark = 2130771969;

        public static int TextAppearance_TextLarge_Primary_Baseline_Light = 2130771969;

        public static int TextAppearance_TextLarge_Secondary_Baseline_Dark = 2130771969;

        public static int TextAppearance_TextLarge_Secondary_Baseline_Light = 2130771969;

        public static int TextAppearance_TextMedium = 2130771969;

        public static int TextAppearance_TextMediumThick = 2130771969;

        public static int TextAppearance_TextMediumThick_Blue = 2130771969;

        public static int TextAppearance_TextMediumThick_Blue_Dark = 2130771969;

        public static int TextAppearance_TextMediumThick_Blue_Light = 2130771969;

        public static int TextAppearance_TextMediumThick_Green = 2130771969;

        public static int TextAppearance_TextMediumThick_Green_Dark = 2130771969;

        public static int TextAppearance_TextMediumThick_Primary_Baseline = 2130771969;

        public static int TextAppearance_TextMediumThick_Primary_Baseline_Inverse = 2130771969;

        public static int TextAppearance_TextMediumThick_Primary_Baseline_Light = 2130771969;

        public static int TextAppearance_TextMediumThick_Secondary_Baseline_Dark = 2130771969;

        public static int TextAppearance_TextMediumThick_Secondary_Baseline_Light = 2130771969;

        public static int TextAppearance_TextMedium_Blue = 2130771969;

        public static int TextAppearance_TextMedium_Blue_Dark = 2130771969;

        public static int TextAppearance_TextMedium_Blue_Light = 2130771969;

        public static int TextAppearance_TextMedium_Disabled_Baseline_Dark = 2130771969;

        public static int TextAppearance_TextMedium_Primary_Baseline = 2130771969;

        public static int TextAppearance_TextMedium_Primary_Baseline_Dark = 2130771969;

        public static int TextAppearance_TextMedium_Primary_Baseline_Inverse = 2130771969;

        public static int TextAppearance_TextMedium_Primary_Baseline_Light = 2130771969;

        public static int TextAppearance_TextMedium_Secondary_Baseline = 2130771969;

        public static int TextAppearance_TextMedium_Secondary_Baseline_Dark = 2130771969;

        public static int TextAppearance_TextMedium_Secondary_Baseline_Light = 2130771969;

        public static int TextAppearance_TextSmall = 2130771969;

        public static int TextAppearance_TextSmallThick_Secondary_Baseline_Light = 2130771969;

        public static int TextAppearance_TextSmall_Blue = 2130771969;

        public static int TextAppearance_TextSmall_Blue_Dark = 2130771969;

        public static int TextAppearance_TextSmall_Disabled_Baseline_Dark = 2130771969;

        public static int TextAppearance_TextSmall_Disabled_Baseline_Light = 2130771969;

        public static int TextAppearance_TextSmall_Primary_Baseline = 2130771969;

        public static int TextAppearance_TextSmall_Primary_Baseline_Dark = 2130771969;

        public static int TextAppearance_TextSmall_Primary_Baseline_Inverse = 2130771969;

        public static int TextAppearance_TextSmall_Primary_Baseline_Light = 2130771969;

        public static int TextAppearance_TextSmall_Secondary_Baseline = 2130771969;

        public static int TextAppearance_TextSmall_Secondary_Baseline_Dark = 2130771969;

        public static int TextAppearance_WhiteLink = 2130771969;

        public static int TextButton = 2130771969;

        public static int TextButtonThemeOverlay = 2130771969;

        public static int TextButton_Inverse = 2130771969;

        public static int VerticalDivider = 2130771969;
    }

    public static class styleable {

        public static int[] AsyncViewStub = new int[]{
                2130771969
        };

        public static int AsyncViewStub_layout = 1;

        public static int[] ButtonCompat = new int[]{
                2130771969
        };

        public static int ButtonCompat_buttonColor = 1;

        public static int ButtonCompat_buttonRaised = 1;

        public static int ButtonCompat_rippleColor = 1;

        public static int ButtonCompat_rippleCornerRadiusBottomEnd = 1;

        public static int ButtonCompat_rippleCornerRadiusBottomStart = 1;

        public static int ButtonCompat_rippleCornerRadiusTopEnd = 1;

        public static int ButtonCompat_rippleCornerRadiusTopStart = 1;

        public static int ButtonCompat_verticalInset = 1;

        public static int[] ChipView = new int[]{
                2130771969
        };

        public static int ChipView_allowMultipleLines = 1;

        public static int ChipView_chipColor = 1;

        public static int ChipView_chipStrokeColor = 1;

        public static int ChipView_chipStyle = 1;

        public static int ChipView_cornerRadius = 1;

        public static int ChipView_endIconHeight = 1;

        public static int ChipView_endIconWidth = 1;

        public static int ChipView_extendLateralPadding = 1;

        public static int ChipView_iconHeight = 1;

        public static int ChipView_iconWidth = 1;

        public static int ChipView_primaryTextAppearance = 1;

        public static int ChipView_reduceEndPadding = 1;

        public static int ChipView_reduceTextStartPadding = 1;

        public static int ChipView_rippleColor = 1;

        public static int ChipView_secondaryTextAppearance = 1;

        public static int ChipView_solidColorChip = 1;

        public static int ChipView_textAlignStart = 1;

        public static int ChipView_useRoundedIcon = 1;

        public static int ChipView_verticalInset = 1;

        public static int[] TextViewWithLeading = new int[]{
                2130771969
        };

        public static int TextViewWithLeading_leading = 1;
    }

    public static class transition {
    }

    public static class xml {
    }
}
