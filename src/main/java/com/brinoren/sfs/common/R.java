package com.brinoren.sfs.common;

@SuppressWarnings("all")
public final class R {
  private R() {
  }

  public static final class attr {
    public static final int font = 2130968877;

    public static final int fontProviderAuthority = 2130968879;

    public static final int fontProviderCerts = 2130968880;

    public static final int fontProviderFetchStrategy = 2130968881;

    public static final int fontProviderFetchTimeout = 2130968882;

    public static final int fontProviderPackage = 2130968883;

    public static final int fontProviderQuery = 2130968884;

    public static final int fontStyle = 2130968885;

    public static final int fontWeight = 2130968887;

    private attr() {
    }
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;

    private bool() {
    }
  }

  public static final class color {
    public static final int dialog_alert_background_color = 2131100007;

    public static final int dialog_error_background_color = 2131100008;

    public static final int dialog_warning_background_color = 2131100009;

    public static final int dialog_white_background_color = 2131100010;

    public static final int notification_action_color_filter = 2131100120;

    public static final int notification_icon_bg_color = 2131100121;

    public static final int notification_material_background_media_default_color = 2131100122;

    public static final int primary_text_default_material_dark = 2131100134;

    public static final int ripple_material_light = 2131100142;

    public static final int secondary_text_default_material_dark = 2131100143;

    public static final int secondary_text_default_material_light = 2131100144;

    private color() {
    }
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165339;

    public static final int compat_button_inset_vertical_material = 2131165340;

    public static final int compat_button_padding_horizontal_material = 2131165341;

    public static final int compat_button_padding_vertical_material = 2131165342;

    public static final int compat_control_corner_material = 2131165343;

    public static final int dialog_button_text_size = 2131165401;

    public static final int dialog_message_text_size = 2131165402;

    public static final int dialog_title_text_size = 2131165403;

    public static final int notification_action_icon_size = 2131165644;

    public static final int notification_action_text_size = 2131165645;

    public static final int notification_big_circle_margin = 2131165646;

    public static final int notification_content_margin_start = 2131165647;

    public static final int notification_large_icon_height = 2131165648;

    public static final int notification_large_icon_width = 2131165649;

    public static final int notification_main_column_padding_top = 2131165650;

    public static final int notification_media_narrow_margin = 2131165651;

    public static final int notification_right_icon_size = 2131165652;

    public static final int notification_right_side_padding_top = 2131165653;

    public static final int notification_small_icon_background_padding = 2131165654;

    public static final int notification_small_icon_size_as_large = 2131165655;

    public static final int notification_subtext_size = 2131165656;

    public static final int notification_top_pad = 2131165657;

    public static final int notification_top_pad_large_text = 2131165658;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int dialog_alert_background = 2131230955;

    public static final int dialog_alert_button_background = 2131230956;

    public static final int dialog_alert_title_background = 2131230957;

    public static final int dialog_error_background = 2131230958;

    public static final int dialog_error_button_background = 2131230959;

    public static final int dialog_error_title_background = 2131230960;

    public static final int dialog_warning_background = 2131230961;

    public static final int dialog_warning_button_background = 2131230962;

    public static final int dialog_warning_title_background = 2131230963;

    public static final int dialog_x_button_alert_background = 2131230964;

    public static final int dialog_x_button_error_background = 2131230965;

    public static final int dialog_x_button_warning_background = 2131230966;

    public static final int notification_action_background = 2131231758;

    public static final int notification_bg = 2131231759;

    public static final int notification_bg_low = 2131231760;

    public static final int notification_bg_low_normal = 2131231761;

    public static final int notification_bg_low_pressed = 2131231762;

    public static final int notification_bg_normal = 2131231763;

    public static final int notification_bg_normal_pressed = 2131231764;

    public static final int notification_icon_background = 2131231765;

    public static final int notification_template_icon_bg = 2131231766;

    public static final int notification_template_icon_low_bg = 2131231767;

    public static final int notification_tile_bg = 2131231768;

    public static final int notify_panel_notification_icon_bg = 2131231769;

    private drawable() {
    }
  }

  public static final class id {
    public static final int action0 = 2131296262;

    public static final int action_container = 2131296275;

    public static final int action_divider = 2131296277;

    public static final int action_image = 2131296278;

    public static final int action_text = 2131296287;

    public static final int actions = 2131296309;

    public static final int async = 2131296363;

    public static final int blocking = 2131296385;

    public static final int cancel_action = 2131296479;

    public static final int chronometer = 2131296525;

    public static final int dialog_button_1 = 2131296727;

    public static final int dialog_button_2 = 2131296728;

    public static final int end_padder = 2131296762;

    public static final int forever = 2131297039;

    public static final int icon = 2131297104;

    public static final int icon_group = 2131297109;

    public static final int info = 2131297138;

    public static final int italic = 2131297150;

    public static final int line1 = 2131297177;

    public static final int line3 = 2131297178;

    public static final int media_actions = 2131297264;

    public static final int messageTextView = 2131297300;

    public static final int normal = 2131297639;

    public static final int notification_background = 2131297648;

    public static final int notification_main_column = 2131297654;

    public static final int notification_main_column_container = 2131297655;

    public static final int right_icon = 2131297934;

    public static final int right_side = 2131297935;

    public static final int status_bar_latest_event_content = 2131298082;

    public static final int text = 2131298133;

    public static final int text2 = 2131298135;

    public static final int time = 2131298180;

    public static final int title = 2131298186;

    public static final int titleTextView = 2131298188;

    public static final int x_button = 2131298390;

    private id() {
    }
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 2131361816;

    public static final int status_bar_notification_info_maxnum = 2131361885;

    private integer() {
    }
  }

  public static final class layout {
    public static final int dialog_alert = 2131493057;

    public static final int dialog_base = 2131493058;

    public static final int dialog_confirm = 2131493059;

    public static final int dialog_error = 2131493060;

    public static final int dialog_force_versionup = 2131493061;

    public static final int dialog_version_up_normal = 2131493064;

    public static final int dialog_warning = 2131493065;

    public static final int notification_action = 2131493305;

    public static final int notification_action_tombstone = 2131493306;

    public static final int notification_media_action = 2131493307;

    public static final int notification_media_cancel_action = 2131493308;

    public static final int notification_template_big_media = 2131493309;

    public static final int notification_template_big_media_custom = 2131493310;

    public static final int notification_template_big_media_narrow = 2131493311;

    public static final int notification_template_big_media_narrow_custom = 2131493312;

    public static final int notification_template_custom_big = 2131493313;

    public static final int notification_template_icon_group = 2131493314;

    public static final int notification_template_lines_media = 2131493315;

    public static final int notification_template_media = 2131493316;

    public static final int notification_template_media_custom = 2131493317;

    public static final int notification_template_part_chronometer = 2131493318;

    public static final int notification_template_part_time = 2131493319;

    private layout() {
    }
  }

  public static final class string {
    public static final int app_name = 2131755054;

    public static final int dialog_close_button_name = 2131755286;

    public static final int dialog_message_error = 2131755290;

    public static final int dialog_message_force_version_up = 2131755291;

    public static final int dialog_message_force_version_up_format = 2131755292;

    public static final int dialog_message_maintenance = 2131755293;

    public static final int dialog_message_maintenance_end_date = 2131755294;

    public static final int dialog_message_maintenance_start_date = 2131755295;

    public static final int dialog_message_normal_version_up = 2131755296;

    public static final int dialog_message_warning = 2131755297;

    public static final int dialog_no_button_name = 2131755298;

    public static final int dialog_ok_button_name = 2131755302;

    public static final int dialog_title_alert = 2131755303;

    public static final int dialog_title_error = 2131755304;

    public static final int dialog_title_maintenance = 2131755305;

    public static final int dialog_title_version_up = 2131755306;

    public static final int dialog_title_warning = 2131755307;

    public static final int dialog_version_up_no_button_name = 2131755308;

    public static final int dialog_version_up_yes_button_name = 2131755309;

    public static final int dialog_yes_button_name = 2131755310;

    public static final int status_bar_notification_info_overflow = 2131756100;

    private string() {
    }
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131820954;

    public static final int TextAppearance_Compat_Notification_Info = 2131820955;

    public static final int TextAppearance_Compat_Notification_Info_Media = 2131820956;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131820957;

    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820958;

    public static final int TextAppearance_Compat_Notification_Media = 2131820959;

    public static final int TextAppearance_Compat_Notification_Time = 2131820960;

    public static final int TextAppearance_Compat_Notification_Time_Media = 2131820961;

    public static final int TextAppearance_Compat_Notification_Title = 2131820962;

    public static final int TextAppearance_Compat_Notification_Title_Media = 2131820963;

    public static final int Widget_Compat_NotificationActionContainer = 2131821150;

    public static final int Widget_Compat_NotificationActionText = 2131821151;

    private style() {
    }
  }

  public static final class styleable {
    public static final int[] FontFamily = {
        2130968879, 2130968880, 2130968881, 2130968882,
        2130968883, 2130968884
    };

    public static final int[] FontFamilyFont = {
        16844082, 16844083, 16844095, 16844143,
        16844144, 2130968877, 2130968885, 2130968886,
        2130968887, 2130969242
    };

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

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

    private styleable() {
    }
  }
}
