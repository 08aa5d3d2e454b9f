package androidx.coordinatorlayout;

public final class R {
  public static final class attr {
    public static final int alpha = 0x7f030029;
    public static final int coordinatorLayoutStyle = 0x7f0300db;
    public static final int font = 0x7f030165;
    public static final int fontProviderAuthority = 0x7f030167;
    public static final int fontProviderCerts = 0x7f030168;
    public static final int fontProviderFetchStrategy = 0x7f030169;
    public static final int fontProviderFetchTimeout = 0x7f03016a;
    public static final int fontProviderPackage = 0x7f03016b;
    public static final int fontProviderQuery = 0x7f03016c;
    public static final int fontStyle = 0x7f03016d;
    public static final int fontVariationSettings = 0x7f03016e;
    public static final int fontWeight = 0x7f03016f;
    public static final int keylines = 0x7f0301b3;
    public static final int layout_anchor = 0x7f0301bd;
    public static final int layout_anchorGravity = 0x7f0301be;
    public static final int layout_behavior = 0x7f0301bf;
    public static final int layout_dodgeInsetEdges = 0x7f0301ec;
    public static final int layout_insetEdge = 0x7f0301f5;
    public static final int layout_keyline = 0x7f0301f6;
    public static final int statusBarBackground = 0x7f0302d2;
    public static final int ttcIndex = 0x7f030358;
  }
  public static final class color {
    public static final int notification_action_color_filter = 0x7f0500ba;
    public static final int notification_icon_bg_color = 0x7f0500bb;
    public static final int ripple_material_light = 0x7f0500c6;
    public static final int secondary_text_default_material_light = 0x7f0500c8;
  }
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f060053;
    public static final int compat_button_inset_vertical_material = 0x7f060054;
    public static final int compat_button_padding_horizontal_material = 0x7f060055;
    public static final int compat_button_padding_vertical_material = 0x7f060056;
    public static final int compat_control_corner_material = 0x7f060057;
    public static final int compat_notification_large_icon_max_height = 0x7f060058;
    public static final int compat_notification_large_icon_max_width = 0x7f060059;
    public static final int notification_action_icon_size = 0x7f060141;
    public static final int notification_action_text_size = 0x7f060142;
    public static final int notification_big_circle_margin = 0x7f060143;
    public static final int notification_content_margin_start = 0x7f060144;
    public static final int notification_large_icon_height = 0x7f060145;
    public static final int notification_large_icon_width = 0x7f060146;
    public static final int notification_main_column_padding_top = 0x7f060147;
    public static final int notification_media_narrow_margin = 0x7f060148;
    public static final int notification_right_icon_size = 0x7f060149;
    public static final int notification_right_side_padding_top = 0x7f06014a;
    public static final int notification_small_icon_background_padding = 0x7f06014b;
    public static final int notification_small_icon_size_as_large = 0x7f06014c;
    public static final int notification_subtext_size = 0x7f06014d;
    public static final int notification_top_pad = 0x7f06014e;
    public static final int notification_top_pad_large_text = 0x7f06014f;
  }
  public static final class drawable {
    public static final int notification_action_background = 0x7f070096;
    public static final int notification_bg = 0x7f070097;
    public static final int notification_bg_low = 0x7f070098;
    public static final int notification_bg_low_normal = 0x7f070099;
    public static final int notification_bg_low_pressed = 0x7f07009a;
    public static final int notification_bg_normal = 0x7f07009b;
    public static final int notification_bg_normal_pressed = 0x7f07009c;
    public static final int notification_icon_background = 0x7f07009d;
    public static final int notification_template_icon_bg = 0x7f07009e;
    public static final int notification_template_icon_low_bg = 0x7f07009f;
    public static final int notification_tile_bg = 0x7f0700a0;
    public static final int notify_panel_notification_icon_bg = 0x7f0700a1;
  }
  public static final class id {
    public static final int accessibility_action_clickable_span = 0x7f08000f;
    public static final int accessibility_custom_action_0 = 0x7f080010;
    public static final int accessibility_custom_action_1 = 0x7f080011;
    public static final int accessibility_custom_action_10 = 0x7f080012;
    public static final int accessibility_custom_action_11 = 0x7f080013;
    public static final int accessibility_custom_action_12 = 0x7f080014;
    public static final int accessibility_custom_action_13 = 0x7f080015;
    public static final int accessibility_custom_action_14 = 0x7f080016;
    public static final int accessibility_custom_action_15 = 0x7f080017;
    public static final int accessibility_custom_action_16 = 0x7f080018;
    public static final int accessibility_custom_action_17 = 0x7f080019;
    public static final int accessibility_custom_action_18 = 0x7f08001a;
    public static final int accessibility_custom_action_19 = 0x7f08001b;
    public static final int accessibility_custom_action_2 = 0x7f08001c;
    public static final int accessibility_custom_action_20 = 0x7f08001d;
    public static final int accessibility_custom_action_21 = 0x7f08001e;
    public static final int accessibility_custom_action_22 = 0x7f08001f;
    public static final int accessibility_custom_action_23 = 0x7f080020;
    public static final int accessibility_custom_action_24 = 0x7f080021;
    public static final int accessibility_custom_action_25 = 0x7f080022;
    public static final int accessibility_custom_action_26 = 0x7f080023;
    public static final int accessibility_custom_action_27 = 0x7f080024;
    public static final int accessibility_custom_action_28 = 0x7f080025;
    public static final int accessibility_custom_action_29 = 0x7f080026;
    public static final int accessibility_custom_action_3 = 0x7f080027;
    public static final int accessibility_custom_action_30 = 0x7f080028;
    public static final int accessibility_custom_action_31 = 0x7f080029;
    public static final int accessibility_custom_action_4 = 0x7f08002a;
    public static final int accessibility_custom_action_5 = 0x7f08002b;
    public static final int accessibility_custom_action_6 = 0x7f08002c;
    public static final int accessibility_custom_action_7 = 0x7f08002d;
    public static final int accessibility_custom_action_8 = 0x7f08002e;
    public static final int accessibility_custom_action_9 = 0x7f08002f;
    public static final int action_container = 0x7f080037;
    public static final int action_divider = 0x7f080039;
    public static final int action_image = 0x7f08003a;
    public static final int action_text = 0x7f080040;
    public static final int actions = 0x7f080041;
    public static final int async = 0x7f08004d;
    public static final int blocking = 0x7f080057;
    public static final int bottom = 0x7f080058;
    public static final int chronometer = 0x7f080069;
    public static final int dialog_button = 0x7f080084;
    public static final int end = 0x7f080095;
    public static final int forever = 0x7f0800a4;
    public static final int icon = 0x7f0800b3;
    public static final int icon_group = 0x7f0800b4;
    public static final int info = 0x7f0800ba;
    public static final int italic = 0x7f0800bc;
    public static final int left = 0x7f0800c3;
    public static final int line1 = 0x7f0800c5;
    public static final int line3 = 0x7f0800c6;
    public static final int none = 0x7f0800f1;
    public static final int normal = 0x7f0800f2;
    public static final int notification_background = 0x7f0800f3;
    public static final int notification_main_column = 0x7f0800f4;
    public static final int notification_main_column_container = 0x7f0800f5;
    public static final int right = 0x7f08010f;
    public static final int right_icon = 0x7f080110;
    public static final int right_side = 0x7f080111;
    public static final int start = 0x7f080141;
    public static final int tag_accessibility_actions = 0x7f08014b;
    public static final int tag_accessibility_clickable_spans = 0x7f08014c;
    public static final int tag_accessibility_heading = 0x7f08014d;
    public static final int tag_accessibility_pane_title = 0x7f08014e;
    public static final int tag_screen_reader_focusable = 0x7f08014f;
    public static final int tag_transition_group = 0x7f080150;
    public static final int tag_unhandled_key_event_manager = 0x7f080151;
    public static final int tag_unhandled_key_listeners = 0x7f080152;
    public static final int text = 0x7f080157;
    public static final int text2 = 0x7f080158;
    public static final int time = 0x7f080165;
    public static final int title = 0x7f080166;
    public static final int top = 0x7f08016a;
  }
  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 0x7f090016;
  }
  public static final class layout {
    public static final int custom_dialog = 0x7f0b001c;
    public static final int notification_action = 0x7f0b0048;
    public static final int notification_action_tombstone = 0x7f0b0049;
    public static final int notification_template_custom_big = 0x7f0b004a;
    public static final int notification_template_icon_group = 0x7f0b004b;
    public static final int notification_template_part_chronometer = 0x7f0b004c;
    public static final int notification_template_part_time = 0x7f0b004d;
  }
  public static final class string {
    public static final int status_bar_notification_info_overflow = 0x7f0e006a;
  }
  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f0f015e;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f0f015f;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0160;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f0f0161;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f0f0162;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f0f0246;
    public static final int Widget_Compat_NotificationActionText = 0x7f0f0247;
    public static final int Widget_Support_CoordinatorLayout = 0x7f0f02b3;
  }
  public static final class styleable {
    public static final int[] ColorStateListItem = new int[]{ 0x010101a5, 0x0101031f, 0x7f030029 };
    public static final int ColorStateListItem_alpha = 2;
    public static final int ColorStateListItem_android_alpha = 1;
    public static final int ColorStateListItem_android_color = 0;
    public static final int[] CoordinatorLayout = new int[]{ 0x7f0301b3, 0x7f0302d2 };
    public static final int[] CoordinatorLayout_Layout = new int[]{ 0x010100b3, 0x7f0301bd, 0x7f0301be, 0x7f0301bf, 0x7f0301ec, 0x7f0301f5, 0x7f0301f6 };
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static final int CoordinatorLayout_Layout_layout_anchor = 1;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    public static final int CoordinatorLayout_Layout_layout_behavior = 3;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static final int CoordinatorLayout_Layout_layout_keyline = 6;
    public static final int CoordinatorLayout_keylines = 0;
    public static final int CoordinatorLayout_statusBarBackground = 1;
    public static final int[] FontFamily = new int[]{ 0x7f030167, 0x7f030168, 0x7f030169, 0x7f03016a, 0x7f03016b, 0x7f03016c };
    public static final int[] FontFamilyFont = new int[]{ 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f030165, 0x7f03016d, 0x7f03016e, 0x7f03016f, 0x7f030358 };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] GradientColor = new int[]{ 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
    public static final int[] GradientColorItem = new int[]{ 0x010101a5, 0x01010514 };
    public static final int GradientColorItem_android_color = 0;
    public static final int GradientColorItem_android_offset = 1;
    public static final int GradientColor_android_centerColor = 7;
    public static final int GradientColor_android_centerX = 3;
    public static final int GradientColor_android_centerY = 4;
    public static final int GradientColor_android_endColor = 1;
    public static final int GradientColor_android_endX = 10;
    public static final int GradientColor_android_endY = 11;
    public static final int GradientColor_android_gradientRadius = 5;
    public static final int GradientColor_android_startColor = 0;
    public static final int GradientColor_android_startX = 8;
    public static final int GradientColor_android_startY = 9;
    public static final int GradientColor_android_tileMode = 6;
    public static final int GradientColor_android_type = 2;
  }
}
