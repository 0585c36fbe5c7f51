/*
 * Maps drawable resource names to the fixed int IDs that Android resource APIs take, such as
 * Resources.getDrawable or View.setBackgroundResource. Each field is a compile-time constant, so
 * any class that reads one has the number copied into its own class file. If a value here changes
 * and those callers are not rebuilt, they keep the old ID. The class holds no state and no
 * methods, and nothing has to be called before a field is read.
 */
package com.zd.corelibrary;

/**
 * Final, so it cannot be subclassed. It has no instance fields, so an instance would carry nothing
 * and callers only read the static constants.
 */
public final class R$drawable {
  /**
   * Every ID here shares the upper 16 bits 0x7f08. In the Android resource ID layout the top byte
   * is the package (0x7f for the app's own package) and the next byte is the resource type. That
   * leaves the low 16 bits as the entry index, here 0x0007.
   */
  public static final int _xpopup_shadow = 0x7f080007;

  /**
   * Values rise with the names in sorted order: _xpopup_shadow is at 0x0007 and this one is at
   * 0x0008, because underscore (0x5F) sorts before lowercase letters (from 0x61). The order
   * follows the names, not any meaning of the drawables.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080008;

  public static final int abc_action_bar_item_background_material = 0x7f080009;

  public static final int abc_btn_borderless_material = 0x7f08000a;

  public static final int abc_btn_check_material = 0x7f08000b;

  public static final int abc_btn_check_material_anim = 0x7f08000c;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000d;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000e;

  public static final int abc_btn_colored_material = 0x7f08000f;

  public static final int abc_btn_default_mtrl_shape = 0x7f080010;

  public static final int abc_btn_radio_material = 0x7f080011;

  public static final int abc_btn_radio_material_anim = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080013;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080014;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080015;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080016;

  public static final int abc_cab_background_internal_bg = 0x7f080017;

  public static final int abc_cab_background_top_material = 0x7f080018;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080019;

  public static final int abc_control_background_material = 0x7f08001a;

  public static final int abc_dialog_material_background = 0x7f08001b;

  public static final int abc_edit_text_material = 0x7f08001c;

  public static final int abc_ic_ab_back_material = 0x7f08001d;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001e;

  public static final int abc_ic_clear_material = 0x7f08001f;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080020;

  public static final int abc_ic_go_search_api_material = 0x7f080021;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080022;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080023;

  public static final int abc_ic_menu_overflow_material = 0x7f080024;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080025;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080026;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080027;

  public static final int abc_ic_search_api_material = 0x7f080028;

  public static final int abc_ic_voice_search_api_material = 0x7f080029;

  public static final int abc_item_background_holo_dark = 0x7f08002a;

  public static final int abc_item_background_holo_light = 0x7f08002b;

  public static final int abc_list_divider_material = 0x7f08002c;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08002d;

  public static final int abc_list_focused_holo = 0x7f08002e;

  public static final int abc_list_longpressed_holo = 0x7f08002f;

  public static final int abc_list_pressed_holo_dark = 0x7f080030;

  public static final int abc_list_pressed_holo_light = 0x7f080031;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080032;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080033;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080034;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080035;

  public static final int abc_list_selector_holo_dark = 0x7f080036;

  public static final int abc_list_selector_holo_light = 0x7f080037;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080038;

  public static final int abc_popup_background_mtrl_mult = 0x7f080039;

  public static final int abc_ratingbar_indicator_material = 0x7f08003a;

  public static final int abc_ratingbar_material = 0x7f08003b;

  public static final int abc_ratingbar_small_material = 0x7f08003c;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003d;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003e;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003f;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080040;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080041;

  public static final int abc_seekbar_thumb_material = 0x7f080042;

  public static final int abc_seekbar_tick_mark_material = 0x7f080043;

  public static final int abc_seekbar_track_material = 0x7f080044;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080045;

  public static final int abc_spinner_textfield_background_material = 0x7f080046;

  /**
   * The index jumps here from 0x0046 to 0x0049, so 0x0047 and 0x0048 belong to no field of this
   * class. Never derive one ID by adding an offset to another; always use the named field.
   */
  public static final int abc_switch_thumb_material = 0x7f080049;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;

  public static final int abc_tab_indicator_material = 0x7f08004b;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;

  public static final int abc_text_cursor_material = 0x7f08004d;

  /**
   * Another jump, from 0x004d to 0x0051, skips three indexes, so neighbouring names need not have
   * neighbouring numbers.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080051;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080052;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080053;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080054;

  public static final int abc_textfield_search_material = 0x7f080055;

  public static final int abc_vector_test = 0x7f080056;

  public static final int avd_hide_password = 0x7f080057;

  public static final int avd_show_password = 0x7f080058;

  /**
   * The index leaps from 0x0058 to 0x00d4, 124 higher, so an ID taken from between them matches no
   * field in this class.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f0800d4;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800d5;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800d6;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800d7;

  public static final int btn_radio_off_mtrl = 0x7f0800d8;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800d9;

  public static final int btn_radio_on_mtrl = 0x7f0800da;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800db;

  /**
   * The index jumps again, from 0x00db to 0x00f5, and then runs without gaps through
   * design_snackbar_background at 0x00fa.
   */
  public static final int design_bottom_navigation_item_background = 0x7f0800f5;

  public static final int design_fab_background = 0x7f0800f6;

  public static final int design_ic_visibility = 0x7f0800f7;

  public static final int design_ic_visibility_off = 0x7f0800f8;

  public static final int design_password_eye = 0x7f0800f9;

  public static final int design_snackbar_background = 0x7f0800fa;

  /**
   * The index resumes at 0x0111 after 0x00fa; the four entries here, 0x0111 to 0x0114, are
   * consecutive.
   */
  public static final int ic_mtrl_checked_circle = 0x7f080111;

  public static final int ic_mtrl_chip_checked_black = 0x7f080112;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080113;

  public static final int ic_mtrl_chip_close_circle = 0x7f080114;

  /**
   * This is the widest jump in the class, from 0x0114 to 0x0265, a difference of 337. Code that
   * range-checks IDs must not assume a dense block.
   */
  public static final int material_ic_calendar_black_24dp = 0x7f080265;

  public static final int material_ic_clear_black_24dp = 0x7f080266;

  public static final int material_ic_edit_black_24dp = 0x7f080267;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080268;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080269;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08026a;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08026b;

  /**
   * The entries from here through md_transparent are gap-free, 0x026c to 0x0277, which is twelve
   * consecutive indexes for twelve fields.
   */
  public static final int md_btn_selected = 0x7f08026c;

  public static final int md_btn_selected_dark = 0x7f08026d;

  public static final int md_btn_selector = 0x7f08026e;

  public static final int md_btn_selector_dark = 0x7f08026f;

  public static final int md_btn_shape = 0x7f080270;

  public static final int md_item_selected = 0x7f080271;

  public static final int md_item_selected_dark = 0x7f080272;

  public static final int md_item_selector = 0x7f080273;

  public static final int md_item_selector_dark = 0x7f080274;

  public static final int md_item_shape = 0x7f080275;

  public static final int md_nav_back = 0x7f080276;

  public static final int md_transparent = 0x7f080277;

  /**
   * The index continues at 0x0278 directly after md_transparent, so a gap-free run can cross from
   * one name prefix to another. Prefix grouping is not visible in the numbers.
   */
  public static final int mtrl_dialog_background = 0x7f080278;

  public static final int mtrl_dropdown_arrow = 0x7f080279;

  public static final int mtrl_ic_arrow_drop_down = 0x7f08027a;

  public static final int mtrl_ic_arrow_drop_up = 0x7f08027b;

  public static final int mtrl_ic_cancel = 0x7f08027c;

  public static final int mtrl_ic_error = 0x7f08027d;

  public static final int mtrl_popupmenu_background = 0x7f08027e;

  public static final int mtrl_popupmenu_background_dark = 0x7f08027f;

  public static final int mtrl_tabs_default_indicator = 0x7f080280;

  /**
   * The indexes 0x0281 to 0x0286 are skipped after the tabs indicator at 0x0280.
   */
  public static final int navigation_empty_icon = 0x7f080287;

  /**
   * Only 0x0288 is skipped before this field. From here through notify_panel_notification_icon_bg
   * the twelve fields run gap-free from 0x0289 to 0x0294.
   */
  public static final int notification_action_background = 0x7f080289;

  public static final int notification_bg = 0x7f08028a;

  public static final int notification_bg_low = 0x7f08028b;

  public static final int notification_bg_low_normal = 0x7f08028c;

  public static final int notification_bg_low_pressed = 0x7f08028d;

  public static final int notification_bg_normal = 0x7f08028e;

  public static final int notification_bg_normal_pressed = 0x7f08028f;

  public static final int notification_icon_background = 0x7f080290;

  public static final int notification_template_icon_bg = 0x7f080291;

  public static final int notification_template_icon_low_bg = 0x7f080292;

  public static final int notification_tile_bg = 0x7f080293;

  public static final int notify_panel_notification_icon_bg = 0x7f080294;

  /**
   * The index jumps from 0x0294 to 0x02e9, a difference of 85.
   */
  public static final int progress_loading_bg = 0x7f0802e9;

  /**
   * The index jumps from 0x02e9 to 0x0310. The last three fields then sit at consecutive indexes.
   */
  public static final int test_custom_background = 0x7f080310;

  public static final int tooltip_frame_dark = 0x7f080311;

  /**
   * This is the last and highest ID, 0x7f080312. Its entry index 0x0312 is 786, well inside the
   * 16-bit entry field, whose maximum is 0xffff.
   */
  public static final int tooltip_frame_light = 0x7f080312;
}
