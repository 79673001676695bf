package com.google.firebase.firebase_common;

public final class R {
  private R() {}

  public static final class string {
    public static final int common_google_play_services_unknown_issue = 2131427401;

    public static final int status_bar_notification_info_overflow = 2131427424;

    private string() {
      // This class is non-instantiable.
    }
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131493118;

    public static final int TextAppearance_Compat_Notification_Info = 2131493119;

    public static final int TextAppearance_Compat_Notification_Info_Media = 2131493120;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131493121;

    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131493122;

    public static final int TextAppearance_Compat_Notification_Media = 2131493123;

    public static final int TextAppearance_Compat_Notification_Time = 2131493124;

    public static final int TextAppearance_Compat_Notification_Time_Media = 2131493125;

    public static final int TextAppearance_Compat_Notification_Title = 2131493126;

    public static final int TextAppearance_Compat_Notification_Title_Media = 2131493127;

    public static final int Widget_Compat_NotificationActionContainer = 2131493232;

    public static final int Widget_Compat_NotificationActionText = 2131493233;

    private style() {
      // This class is non-instantiable.
    }
  }

  public static final class styleable {
    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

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

    public static final int[] FontFamily = {2130837654, 2130837655, 2130837656, 2130837657, 2130837658, 2130837659 };

    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130837652, 2130837660, 2130837661, 2130837662, 2130837849 };

    private styleable() {
      // This class is non-instantiable.
    }
  }

  public static final class id {
    public static final int action0 = 2131165190;

    public static final int action_container = 2131165198;

    public static final int action_divider = 2131165200;

    public static final int action_image = 2131165201;

    public static final int action_text = 2131165207;

    public static final int actions = 2131165208;

    public static final int async = 2131165216;

    public static final int blocking = 2131165221;

    public static final int cancel_action = 2131165231;

    public static final int chronometer = 2131165238;

    public static final int end_padder = 2131165267;

    public static final int forever = 2131165274;

    public static final int icon = 2131165279;

    public static final int icon_group = 2131165280;

    public static final int info = 2131165285;

    public static final int italic = 2131165288;

    public static final int line1 = 2131165293;

    public static final int line3 = 2131165294;

    public static final int media_actions = 2131165297;

    public static final int normal = 2131165305;

    public static final int notification_background = 2131165306;

    public static final int notification_main_column = 2131165307;

    public static final int notification_main_column_container = 2131165308;

    public static final int right_icon = 2131165321;

    public static final int right_side = 2131165322;

    public static final int status_bar_latest_event_content = 2131165355;

    public static final int text = 2131165362;

    public static final int text2 = 2131165363;

    public static final int time = 2131165366;

    public static final int title = 2131165367;

    private id() {
      // This class is non-instantiable.
    }
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 2131230722;

    public static final int google_play_services_version = 2131230724;

    public static final int status_bar_notification_info_maxnum = 2131230725;

    private integer() {
      // This class is non-instantiable.
    }
  }

  public static final class drawable {
    public static final int notification_action_background = 2131099789;

    public static final int notification_bg = 2131099790;

    public static final int notification_bg_low = 2131099791;

    public static final int notification_bg_low_normal = 2131099792;

    public static final int notification_bg_low_pressed = 2131099793;

    public static final int notification_bg_normal = 2131099794;

    public static final int notification_bg_normal_pressed = 2131099795;

    public static final int notification_icon_background = 2131099796;

    public static final int notification_template_icon_bg = 2131099797;

    public static final int notification_template_icon_low_bg = 2131099798;

    public static final int notification_tile_bg = 2131099799;

    public static final int notify_panel_notification_icon_bg = 2131099800;

    private drawable() {
      // This class is non-instantiable.
    }
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131034206;

    public static final int compat_button_inset_vertical_material = 2131034207;

    public static final int compat_button_padding_horizontal_material = 2131034208;

    public static final int compat_button_padding_vertical_material = 2131034209;

    public static final int compat_control_corner_material = 2131034210;

    public static final int notification_action_icon_size = 2131034222;

    public static final int notification_action_text_size = 2131034223;

    public static final int notification_big_circle_margin = 2131034224;

    public static final int notification_content_margin_start = 2131034225;

    public static final int notification_large_icon_height = 2131034226;

    public static final int notification_large_icon_width = 2131034227;

    public static final int notification_main_column_padding_top = 2131034228;

    public static final int notification_media_narrow_margin = 2131034229;

    public static final int notification_right_icon_size = 2131034230;

    public static final int notification_right_side_padding_top = 2131034231;

    public static final int notification_small_icon_background_padding = 2131034232;

    public static final int notification_small_icon_size_as_large = 2131034233;

    public static final int notification_subtext_size = 2131034234;

    public static final int notification_top_pad = 2131034235;

    public static final int notification_top_pad_large_text = 2131034236;

    private dimen() {
      // This class is non-instantiable.
    }
  }

  public static final class color {
    public static final int notification_action_color_filter = 2130968672;

    public static final int notification_icon_bg_color = 2130968673;

    public static final int notification_material_background_media_default_color = 2130968674;

    public static final int primary_text_default_material_dark = 2130968679;

    public static final int ripple_material_light = 2130968684;

    public static final int secondary_text_default_material_dark = 2130968685;

    public static final int secondary_text_default_material_light = 2130968686;

    private color() {
      // This class is non-instantiable.
    }
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2130903040;

    private bool() {
      // This class is non-instantiable.
    }
  }

  public static final class attr {
    public static final int font = 2130837652;

    public static final int fontProviderAuthority = 2130837654;

    public static final int fontProviderCerts = 2130837655;

    public static final int fontProviderFetchStrategy = 2130837656;

    public static final int fontProviderFetchTimeout = 2130837657;

    public static final int fontProviderPackage = 2130837658;

    public static final int fontProviderQuery = 2130837659;

    public static final int fontStyle = 2130837660;

    public static final int fontWeight = 2130837662;

    private attr() {
      // This class is non-instantiable.
    }
  }
}
