package com.eltanix.bf_notification;

public final class R {
    public static final class xml {
        public static final int file_paths = 2131034112;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = { 2130772144, 2130772145, 2130772146 };

        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int[] SignInButton = { 2130772167, 2130772168, 2130772169 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131427429;
        public static final int common_google_signin_btn_text_dark_default = 2131427368;
        public static final int common_google_signin_btn_text_dark_disabled = 2131427369;
        public static final int common_google_signin_btn_text_dark_focused = 2131427370;
        public static final int common_google_signin_btn_text_dark_pressed = 2131427371;
        public static final int common_google_signin_btn_text_light = 2131427430;
        public static final int common_google_signin_btn_text_light_default = 2131427372;
        public static final int common_google_signin_btn_text_light_disabled = 2131427373;
        public static final int common_google_signin_btn_text_light_focused = 2131427374;
        public static final int common_google_signin_btn_text_light_pressed = 2131427375;
    }

    public static final class attr {
        public static final int imageAspectRatioAdjust = 2130772144;
        public static final int imageAspectRatio = 2130772145;
        public static final int circleCrop = 2130772146;
        public static final int buttonSize = 2130772167;
        public static final int colorScheme = 2130772168;
        public static final int scopeUris = 2130772169;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837606;
        public static final int common_google_signin_btn_icon_dark = 2130837607;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837608;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837609;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837610;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837611;
        public static final int common_google_signin_btn_icon_light = 2130837612;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837613;
        public static final int common_google_signin_btn_icon_light_focused = 2130837614;
        public static final int common_google_signin_btn_icon_light_normal = 2130837615;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837616;
        public static final int common_google_signin_btn_text_dark = 2130837617;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837618;
        public static final int common_google_signin_btn_text_dark_focused = 2130837619;
        public static final int common_google_signin_btn_text_dark_normal = 2130837620;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837621;
        public static final int common_google_signin_btn_text_light = 2130837622;
        public static final int common_google_signin_btn_text_light_disabled = 2130837623;
        public static final int common_google_signin_btn_text_light_focused = 2130837624;
        public static final int common_google_signin_btn_text_light_normal = 2130837625;
        public static final int common_google_signin_btn_text_light_pressed = 2130837626;
        public static final int common_ic_googleplayservices = 2130837627;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361796;
    }

    public static final class id {
        public static final int none = 2131492878;
        public static final int adjust_height = 2131492892;
        public static final int adjust_width = 2131492893;
        public static final int icon_only = 2131492899;
        public static final int standard = 2131492900;
        public static final int wide = 2131492901;
        public static final int auto = 2131492902;
        public static final int dark = 2131492903;
        public static final int light = 2131492904;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131099684;
        public static final int common_google_play_services_enable_text = 2131099685;
        public static final int common_google_play_services_enable_title = 2131099686;
        public static final int common_google_play_services_install_button = 2131099687;
        public static final int common_google_play_services_install_text_phone = 2131099688;
        public static final int common_google_play_services_install_text_tablet = 2131099689;
        public static final int common_google_play_services_install_title = 2131099690;
        public static final int common_google_play_services_notification_ticker = 2131099691;
        public static final int common_google_play_services_unknown_issue = 2131099692;
        public static final int common_google_play_services_unsupported_text = 2131099693;
        public static final int common_google_play_services_unsupported_title = 2131099694;
        public static final int common_google_play_services_update_button = 2131099695;
        public static final int common_google_play_services_update_text = 2131099696;
        public static final int common_google_play_services_update_title = 2131099697;
        public static final int common_google_play_services_updating_text = 2131099698;
        public static final int common_google_play_services_updating_title = 2131099699;
        public static final int common_google_play_services_wear_update_text = 2131099700;
        public static final int common_open_on_phone = 2131099701;
        public static final int common_signin_button_text = 2131099702;
        public static final int common_signin_button_text_long = 2131099703;
    }
}
