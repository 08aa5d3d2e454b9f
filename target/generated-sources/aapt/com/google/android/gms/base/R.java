package com.google.android.gms.base;

public final class R {
  public static final class attr {
    public static final int buttonSize = 0x7f030074;
    public static final int circleCrop = 0x7f03009e;
    public static final int colorScheme = 0x7f0300bf;
    public static final int imageAspectRatio = 0x7f030192;
    public static final int imageAspectRatioAdjust = 0x7f030193;
    public static final int scopeUris = 0x7f03029f;
  }
  public static final class color {
    public static final int common_google_signin_btn_text_dark = 0x7f050030;
    public static final int common_google_signin_btn_text_dark_default = 0x7f050031;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f050032;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f050033;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f050034;
    public static final int common_google_signin_btn_text_light = 0x7f050035;
    public static final int common_google_signin_btn_text_light_default = 0x7f050036;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f050037;
    public static final int common_google_signin_btn_text_light_focused = 0x7f050038;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f050039;
    public static final int common_google_signin_btn_tint = 0x7f05003a;
  }
  public static final class drawable {
    public static final int common_full_open_on_phone = 0x7f070066;
    public static final int common_google_signin_btn_icon_dark = 0x7f070067;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f070068;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f070069;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f07006a;
    public static final int common_google_signin_btn_icon_disabled = 0x7f07006b;
    public static final int common_google_signin_btn_icon_light = 0x7f07006c;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f07006d;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f07006e;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f07006f;
    public static final int common_google_signin_btn_text_dark = 0x7f070070;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f070071;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f070072;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f070073;
    public static final int common_google_signin_btn_text_disabled = 0x7f070074;
    public static final int common_google_signin_btn_text_light = 0x7f070075;
    public static final int common_google_signin_btn_text_light_focused = 0x7f070076;
    public static final int common_google_signin_btn_text_light_normal = 0x7f070077;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f070078;
    public static final int googleg_disabled_color_18 = 0x7f07007f;
    public static final int googleg_standard_color_18 = 0x7f070080;
  }
  public static final class id {
    public static final int adjust_height = 0x7f080044;
    public static final int adjust_width = 0x7f080045;
    public static final int auto = 0x7f08004e;
    public static final int dark = 0x7f080077;
    public static final int icon_only = 0x7f0800b5;
    public static final int light = 0x7f0800c4;
    public static final int none = 0x7f0800f1;
    public static final int standard = 0x7f080140;
    public static final int wide = 0x7f08017d;
  }
  public static final class string {
    public static final int common_google_play_services_enable_button = 0x7f0e0023;
    public static final int common_google_play_services_enable_text = 0x7f0e0024;
    public static final int common_google_play_services_enable_title = 0x7f0e0025;
    public static final int common_google_play_services_install_button = 0x7f0e0026;
    public static final int common_google_play_services_install_text = 0x7f0e0027;
    public static final int common_google_play_services_install_title = 0x7f0e0028;
    public static final int common_google_play_services_notification_channel_name = 0x7f0e0029;
    public static final int common_google_play_services_notification_ticker = 0x7f0e002a;
    public static final int common_google_play_services_unsupported_text = 0x7f0e002c;
    public static final int common_google_play_services_update_button = 0x7f0e002d;
    public static final int common_google_play_services_update_text = 0x7f0e002e;
    public static final int common_google_play_services_update_title = 0x7f0e002f;
    public static final int common_google_play_services_updating_text = 0x7f0e0030;
    public static final int common_google_play_services_wear_update_text = 0x7f0e0031;
    public static final int common_open_on_phone = 0x7f0e0032;
    public static final int common_signin_button_text = 0x7f0e0033;
    public static final int common_signin_button_text_long = 0x7f0e0034;
  }
  public static final class styleable {
    public static final int[] LoadingImageView = new int[]{ 0x7f03009e, 0x7f030192, 0x7f030193 };
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] SignInButton = new int[]{ 0x7f030074, 0x7f0300bf, 0x7f03029f };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  }
}
