/*
 * Defines one public static final int per drawable name: a flat table of 832 constants that other
 * code reads by field name to get the int id it passes to drawable lookups. Nothing is computed or
 * changed at run time. Each value is a hexadecimal literal. Fields are declared in character order
 * of their names, and the values climb by exactly one from 0x7f080007 to 0x7f080346. Every field
 * is a compile-time constant, so Java copies its value into each class that reads it; callers
 * share no run-time state with this class, and no call order applies.
 */
package com.welraria.bjfy.customer;

/**
 * Being final, the class cannot be subclassed. No constructor is written, so Java supplies a
 * public no-argument one; an instance can be created but carries no data, since every member is
 * static. Source that reads these fields names the class exactly as R$drawable, dollar sign
 * included. Because the fields are constant variables, a reader compiled against one value keeps
 * that value until it is compiled again. Editing a number here therefore does not reach callers
 * that are already compiled.
 */
public final class R$drawable {
  /**
   * This field comes first because '_' (0x5F) sorts below every lowercase letter. It sits at
   * position 0 and holds the lowest value. Every field's value equals 0x7f080007 plus its
   * zero-based position. For example, the next field is at position 1 and holds 0x7f080008.
   */
  public static final int _xpopup_shadow = 0x7f080007;

  /**
   * Opens a run of 79 abc_ names at positions 1 to 79, with values 0x7f080008 through 0x7f080056.
   * A name comes right before the names that extend it, so abc_btn_check_material precedes
   * abc_btn_check_material_anim. Then 'm' sorting below 't' places abc_btn_check_to_on_mtrl_000
   * after both.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080008;

  public static final int abc_action_bar_item_background_material = 0x7f080009;

  public static final int abc_btn_borderless_material = 0x7f08000a;

  public static final int abc_btn_check_material = 0x7f08000b;

  public static final int abc_btn_check_material_anim = 0x7f08000c;

  /**
   * Zero-padded suffixes make character order match numeric order here: _000 (0x7f08000d) precedes
   * _015 (0x7f08000e). Without padding, a suffix such as 15 would sort before 2.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000d;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000e;

  public static final int abc_btn_colored_material = 0x7f08000f;

  public static final int abc_btn_default_mtrl_shape = 0x7f080010;

  public static final int abc_btn_radio_material = 0x7f080011;

  public static final int abc_btn_radio_material_anim = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080013;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080014;

  /**
   * The five-digit suffixes _00001 and _00012 follow the same padded pattern and take 0x7f080015
   * and 0x7f080016.
   */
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

  public static final int abc_star_black_48dp = 0x7f080047;

  public static final int abc_star_half_black_48dp = 0x7f080048;

  public static final int abc_switch_thumb_material = 0x7f080049;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;

  public static final int abc_tab_indicator_material = 0x7f08004b;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;

  public static final int abc_text_cursor_material = 0x7f08004d;

  public static final int abc_text_select_handle_left_mtrl = 0x7f08004e;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f08004f;

  public static final int abc_text_select_handle_right_mtrl = 0x7f080050;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080051;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080052;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080053;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080054;

  public static final int abc_textfield_search_material = 0x7f080055;

  /**
   * Last abc_ entry. 0x56 minus 0x07 is 79, which matches the 79 abc_ names after position 0.
   */
  public static final int abc_vector_test = 0x7f080056;

  /**
   * avd_ sorts after abc_ because 'v' is above 'b'. The two avd_ fields take positions 80 and 81,
   * with values 0x7f080057 and 0x7f080058.
   */
  public static final int avd_hide_password = 0x7f080057;

  public static final int avd_show_password = 0x7f080058;

  /**
   * Starts the largest background run: 123 bg_ names from 0x7f080059 (position 82) to 0x7f0800d3
   * (position 204). All values in the table are distinct, so a switch with case labels drawn from
   * these fields never has duplicate labels. A value's rank reflects only name order, so compare
   * these ids for equality, not for order.
   */
  public static final int bg_black_half_bottom_12 = 0x7f080059;

  public static final int bg_blue_10 = 0x7f08005a;

  public static final int bg_blue_4 = 0x7f08005b;

  public static final int bg_blue_gradient_4 = 0x7f08005c;

  public static final int bg_blue_stroke_1 = 0x7f08005d;

  public static final int bg_bottom_half_white_18 = 0x7f08005e;

  public static final int bg_bottom_half_white_8 = 0x7f08005f;

  public static final int bg_bus = 0x7f080060;

  public static final int bg_buy_ticket = 0x7f080061;

  public static final int bg_charge = 0x7f080062;

  public static final int bg_charge_checked = 0x7f080063;

  public static final int bg_check_login = 0x7f080064;

  public static final int bg_classes_blue = 0x7f080065;

  public static final int bg_classes_orage = 0x7f080066;

  public static final int bg_collect = 0x7f080067;

  public static final int bg_coupon_bag_line = 0x7f080068;

  public static final int bg_coupon_bag_line2 = 0x7f080069;

  public static final int bg_dark_green_4 = 0x7f08006a;

  /**
   * Names with hexadecimal-looking parts sort as plain text, with digits before letters.
   * bg_f4f5f9_8 precedes bg_f6f6_14. bg_f6f6_14 (0x7f08006c) precedes bg_f6f6_8 (0x7f08006d)
   * because the character '1' is below '8', even though 14 is larger than 8.
   */
  public static final int bg_f4f5f9_8 = 0x7f08006b;

  public static final int bg_f6f6_14 = 0x7f08006c;

  public static final int bg_f6f6_8 = 0x7f08006d;

  public static final int bg_f8f9fa_8 = 0x7f08006e;

  public static final int bg_f9226_4 = 0x7f08006f;

  public static final int bg_f9f9f9_8 = 0x7f080070;

  public static final int bg_ff_4 = 0x7f080071;

  public static final int bg_ff_8 = 0x7f080072;

  public static final int bg_ffc53d_ffe470_8 = 0x7f080073;

  public static final int bg_ffed_4 = 0x7f080074;

  public static final int bg_fff1f0_8 = 0x7f080075;

  public static final int bg_fffff8_gradient_8 = 0x7f080076;

  /**
   * The second character of the suffix is the letter 'o', which is above 'f' and above every
   * digit. That places this name after all the bg_f names before it, at 0x7f080077.
   */
  public static final int bg_fofofo_8 = 0x7f080077;

  public static final int bg_gradient = 0x7f080078;

  public static final int bg_gradient_20 = 0x7f080079;

  public static final int bg_gradient_8 = 0x7f08007a;

  /**
   * The bg_gray_ numbers follow character order: 10, 12, 13, 15, 20, then 8. bg_gray_8
   * (0x7f080080) comes after bg_gray_20 (0x7f08007f) because '8' is above '2'. bg_gray_8_line and
   * bg_gray_8_line_sel then extend that prefix.
   */
  public static final int bg_gray_10 = 0x7f08007b;

  public static final int bg_gray_12 = 0x7f08007c;

  public static final int bg_gray_13 = 0x7f08007d;

  public static final int bg_gray_15 = 0x7f08007e;

  public static final int bg_gray_20 = 0x7f08007f;

  public static final int bg_gray_8 = 0x7f080080;

  public static final int bg_gray_8_line = 0x7f080081;

  public static final int bg_gray_8_line_sel = 0x7f080082;

  public static final int bg_gray_cn4 = 0x7f080083;

  public static final int bg_gray_duide_13 = 0x7f080084;

  public static final int bg_gray_s_4 = 0x7f080085;

  public static final int bg_gray_top_half_8 = 0x7f080086;

  /**
   * bg_green2_4 (0x7f080087) precedes bg_green_24 (0x7f080089) because '2' (0x32) sorts below '_'
   * (0x5F). A digit glued to a word sorts ahead of the same word followed by an underscore.
   */
  public static final int bg_green2_4 = 0x7f080087;

  public static final int bg_green2_8 = 0x7f080088;

  public static final int bg_green_24 = 0x7f080089;

  public static final int bg_green_4 = 0x7f08008a;

  public static final int bg_green_8 = 0x7f08008b;

  public static final int bg_green_cn4 = 0x7f08008c;

  public static final int bg_green_gradient_12 = 0x7f08008d;

  public static final int bg_green_gradient_stroke_2 = 0x7f08008e;

  public static final int bg_green_gradient_stroke_4 = 0x7f08008f;

  public static final int bg_green_oval = 0x7f080090;

  public static final int bg_green_s_4 = 0x7f080091;

  public static final int bg_green_stroke_4 = 0x7f080092;

  public static final int bg_green_stroke_8 = 0x7f080093;

  public static final int bg_guide_jump = 0x7f080094;

  public static final int bg_guide_white = 0x7f080095;

  public static final int bg_guide_white_cc = 0x7f080096;

  public static final int bg_home_8 = 0x7f080097;

  public static final int bg_home_f9 = 0x7f080098;

  public static final int bg_invoice_checked = 0x7f080099;

  public static final int bg_invoice_rules = 0x7f08009a;

  public static final int bg_light_green_8 = 0x7f08009b;

  public static final int bg_light_grey_4 = 0x7f08009c;

  public static final int bg_light_white_4 = 0x7f08009d;

  public static final int bg_line = 0x7f08009e;

  public static final int bg_line_bottom = 0x7f08009f;

  public static final int bg_lucency_12 = 0x7f0800a0;

  public static final int bg_lucency_4 = 0x7f0800a1;

  public static final int bg_marker = 0x7f0800a2;

  public static final int bg_marker_shadow = 0x7f0800a3;

  public static final int bg_marker_station = 0x7f0800a4;

  public static final int bg_nfc_balance = 0x7f0800a5;

  public static final int bg_orange_10 = 0x7f0800a6;

  public static final int bg_orange_8 = 0x7f0800a7;

  /**
   * The four bg_order_status_ names take 0x7f0800a8 to 0x7f0800ab in letter order: cancel, fail,
   * not_pay, payed. Their numeric order carries no meaning beyond spelling.
   */
  public static final int bg_order_status_cancel = 0x7f0800a8;

  public static final int bg_order_status_fail = 0x7f0800a9;

  public static final int bg_order_status_not_pay = 0x7f0800aa;

  public static final int bg_order_status_payed = 0x7f0800ab;

  public static final int bg_oval_blue = 0x7f0800ac;

  public static final int bg_oval_e3 = 0x7f0800ad;

  public static final int bg_oval_e3_blue = 0x7f0800ae;

  public static final int bg_oval_red = 0x7f0800af;

  public static final int bg_pay_gray_10 = 0x7f0800b0;

  public static final int bg_pay_green_10 = 0x7f0800b1;

  public static final int bg_red_4 = 0x7f0800b2;

  public static final int bg_red_8 = 0x7f0800b3;

  public static final int bg_red_oval = 0x7f0800b4;

  public static final int bg_red_s_4 = 0x7f0800b5;

  public static final int bg_redeem_result_fail = 0x7f0800b6;

  public static final int bg_redeem_result_success = 0x7f0800b7;

  public static final int bg_refund = 0x7f0800b8;

  public static final int bg_refund_options_nomarl = 0x7f0800b9;

  public static final int bg_refund_options_overdue = 0x7f0800ba;

  public static final int bg_shadow_white_10 = 0x7f0800bb;

  public static final int bg_stroke_50 = 0x7f0800bc;

  public static final int bg_top_half_white_12 = 0x7f0800bd;

  public static final int bg_tran_blue_cn10 = 0x7f0800be;

  public static final int bg_tran_gray_cn15 = 0x7f0800bf;

  public static final int bg_tran_white_cn15 = 0x7f0800c0;

  public static final int bg_trip_customized = 0x7f0800c1;

  public static final int bg_trip_filter = 0x7f0800c2;

  public static final int bg_trip_normal = 0x7f0800c3;

  public static final int bg_trip_offcial = 0x7f0800c4;

  public static final int bg_update = 0x7f0800c5;

  /**
   * bg_white45_8 and bg_white85_8 precede every bg_white_ name because digits sort below '_'.
   * Inside the bg_white_ run the suffixes go 10, 13, 16, 18, 2, 4, 8, by character.
   */
  public static final int bg_white45_8 = 0x7f0800c6;

  public static final int bg_white85_8 = 0x7f0800c7;

  public static final int bg_white_10 = 0x7f0800c8;

  public static final int bg_white_13 = 0x7f0800c9;

  public static final int bg_white_16 = 0x7f0800ca;

  public static final int bg_white_18 = 0x7f0800cb;

  public static final int bg_white_2 = 0x7f0800cc;

  public static final int bg_white_4 = 0x7f0800cd;

  public static final int bg_white_8 = 0x7f0800ce;

  public static final int bg_white_8_with_border = 0x7f0800cf;

  public static final int bg_white_light_8 = 0x7f0800d0;

  public static final int bg_white_top_half_8 = 0x7f0800d1;

  /**
   * Sorted by its spelling as written. 'i' is above 'h' at the fifth character, so this name
   * follows every bg_white name.
   */
  public static final int bg_wihte_19 = 0x7f0800d2;

  /**
   * Closes the bg_ run at position 204.
   */
  public static final int bg_yellow_8 = 0x7f0800d3;

  /**
   * Nine btn_ names at positions 205 to 213, values 0x7f0800d4 to 0x7f0800dc. checked sorts before
   * unchecked, and off before on, only because of their letters.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f0800d4;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800d5;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800d6;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800d7;

  public static final int btn_radio_off_mtrl = 0x7f0800d8;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800d9;

  public static final int btn_radio_on_mtrl = 0x7f0800da;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800db;

  public static final int btn_ripple_bg = 0x7f0800dc;

  /**
   * button_ sorts after btn_ because 'u' is above 't' at the second character. This field takes
   * position 214, 0x7f0800dd.
   */
  public static final int button_bg_blue = 0x7f0800dd;

  public static final int button_retry = 0x7f0800de;

  /**
   * 'a' is below 'k', which is below 'o'. So car_type_select comes first, then ck_code_text, then
   * the common_ run.
   */
  public static final int car_type_select = 0x7f0800df;

  public static final int ck_code_text = 0x7f0800e0;

  /**
   * Starts 19 common_ names at positions 218 to 236 (0x7f0800e1 to 0x7f0800f3). Each dark or light
   * icon or text name is followed by its _focused, _normal and _normal_background forms, because a
   * name sorts right before its own extensions.
   */
  public static final int common_full_open_on_phone = 0x7f0800e1;

  public static final int common_google_signin_btn_icon_dark = 0x7f0800e2;

  public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800e3;

  public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800e4;

  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800e5;

  public static final int common_google_signin_btn_icon_disabled = 0x7f0800e6;

  public static final int common_google_signin_btn_icon_light = 0x7f0800e7;

  public static final int common_google_signin_btn_icon_light_focused = 0x7f0800e8;

  public static final int common_google_signin_btn_icon_light_normal = 0x7f0800e9;

  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800ea;

  public static final int common_google_signin_btn_text_dark = 0x7f0800eb;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f0800ec;

  public static final int common_google_signin_btn_text_dark_normal = 0x7f0800ed;

  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800ee;

  public static final int common_google_signin_btn_text_disabled = 0x7f0800ef;

  public static final int common_google_signin_btn_text_light = 0x7f0800f0;

  public static final int common_google_signin_btn_text_light_focused = 0x7f0800f1;

  public static final int common_google_signin_btn_text_light_normal = 0x7f0800f2;

  public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800f3;

  /**
   * 'v' above 'o' places this name past every common_ name, at position 237 (0x7f0800f4).
   */
  public static final int cv_bg_material = 0x7f0800f4;

  /**
   * Six design_ names, 0x7f0800f5 to 0x7f0800fa. design_ic_visibility precedes
   * design_ic_visibility_off because it is the shorter prefix.
   */
  public static final int design_bottom_navigation_item_background = 0x7f0800f5;

  public static final int design_fab_background = 0x7f0800f6;

  public static final int design_ic_visibility = 0x7f0800f7;

  public static final int design_ic_visibility_off = 0x7f0800f8;

  public static final int design_password_eye = 0x7f0800f9;

  public static final int design_snackbar_background = 0x7f0800fa;

  /**
   * Position 244, value 0x7f0800fb, between the design_ and googleg_ names.
   */
  public static final int edit_real_bg = 0x7f0800fb;

  /**
   * The two googleg_ names sit here, apart from the common_google_ run, because their first letter
   * is g.
   */
  public static final int googleg_disabled_color_18 = 0x7f0800fc;

  public static final int googleg_standard_color_18 = 0x7f0800fd;

  /**
   * Nine gradient_ names, 0x7f0800fe to 0x7f080106. Between gradient_ff9092_fb6d6f_12 (0x7f0800ff)
   * and gradient_green (0x7f080100) the hex digits roll over, but the values stay consecutive.
   */
  public static final int gradient_collect = 0x7f0800fe;

  public static final int gradient_ff9092_fb6d6f_12 = 0x7f0800ff;

  public static final int gradient_green = 0x7f080100;

  public static final int gradient_green_20 = 0x7f080101;

  public static final int gradient_green_home = 0x7f080102;

  public static final int gradient_home = 0x7f080103;

  public static final int gradient_red = 0x7f080104;

  public static final int gradient_red_18 = 0x7f080105;

  public static final int gradient_red_8 = 0x7f080106;

  /**
   * Position 256, value 0x7f080107. "gro" sorts after "gra", so this follows the gradient_ run.
   */
  public static final int group_adapter_empty_view_image = 0x7f080107;

  /**
   * Fifteen ic_ names at positions 257 to 271 come before every icon_ name. At the third
   * character, '_' (0x5F) is below 'o' (0x6F).
   */
  public static final int ic_app_main = 0x7f080108;

  public static final int ic_cancel = 0x7f080109;

  public static final int ic_completed = 0x7f08010a;

  public static final int ic_download = 0x7f08010b;

  public static final int ic_launcher_background = 0x7f08010c;

  public static final int ic_launcher_foreground = 0x7f08010d;

  public static final int ic_menu_about = 0x7f08010e;

  public static final int ic_menu_clear = 0x7f08010f;

  public static final int ic_menu_help = 0x7f080110;

  public static final int ic_mtrl_checked_circle = 0x7f080111;

  public static final int ic_mtrl_chip_checked_black = 0x7f080112;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080113;

  public static final int ic_mtrl_chip_close_circle = 0x7f080114;

  public static final int ic_pause = 0x7f080115;

  public static final int ic_start = 0x7f080116;

  /**
   * Starts the largest run: 304 icon_ names at positions 272 to 575, values 0x7f080117 to
   * 0x7f080246. Order is a full character comparison. For example, icon_bus (0x7f08012a) is
   * followed by every icon_bus_ name before icon_business_add, since '_' is below 'i'.
   */
  public static final int icon_about_logo = 0x7f080117;

  public static final int icon_add_bank = 0x7f080118;

  public static final int icon_address_add = 0x7f080119;

  public static final int icon_address_dian = 0x7f08011a;

  public static final int icon_address_jt = 0x7f08011b;

  public static final int icon_ali_pay = 0x7f08011c;

  public static final int icon_all = 0x7f08011d;

  public static final int icon_arrow_down = 0x7f08011e;

  public static final int icon_audit_record = 0x7f08011f;

  public static final int icon_authority_location = 0x7f080120;

  public static final int icon_banner_placeholder = 0x7f080121;

  public static final int icon_banner_placeholder_custom = 0x7f080122;

  public static final int icon_black_back = 0x7f080123;

  public static final int icon_blue_c = 0x7f080124;

  public static final int icon_branch = 0x7f080125;

  public static final int icon_branch_address = 0x7f080126;

  public static final int icon_branch_dw = 0x7f080127;

  public static final int icon_branch_phone = 0x7f080128;

  public static final int icon_branch_plan = 0x7f080129;

  public static final int icon_bus = 0x7f08012a;

  public static final int icon_bus_classes_collect = 0x7f08012b;

  public static final int icon_bus_classes_collect_select = 0x7f08012c;

  public static final int icon_bus_collect = 0x7f08012d;

  public static final int icon_bus_end = 0x7f08012e;

  public static final int icon_bus_gps = 0x7f08012f;

  public static final int icon_bus_huan = 0x7f080130;

  public static final int icon_bus_line = 0x7f080131;

  public static final int icon_bus_line_end = 0x7f080132;

  public static final int icon_bus_line_start = 0x7f080133;

  public static final int icon_bus_my = 0x7f080134;

  public static final int icon_bus_other_jt = 0x7f080135;

  public static final int icon_bus_purchased = 0x7f080136;

  public static final int icon_bus_qr = 0x7f080137;

  public static final int icon_bus_result_about = 0x7f080138;

  public static final int icon_bus_result_hot = 0x7f080139;

  public static final int icon_bus_search = 0x7f08013a;

  public static final int icon_bus_search_history = 0x7f08013b;

  public static final int icon_bus_search_station = 0x7f08013c;

  public static final int icon_bus_share = 0x7f08013d;

  public static final int icon_bus_sponsor = 0x7f08013e;

  public static final int icon_bus_start = 0x7f08013f;

  public static final int icon_bus_toboabout = 0x7f080140;

  public static final int icon_business_add = 0x7f080141;

  public static final int icon_business_tc = 0x7f080142;

  /**
   * Sorted by its spelling as written. 'u' is above 'i' at the fourth letter after icon_, so it
   * follows icon_business_tc.
   */
  public static final int icon_busuness_car = 0x7f080143;

  public static final int icon_car = 0x7f080144;

  public static final int icon_car_record = 0x7f080145;

  public static final int icon_card_wrap = 0x7f080146;

  public static final int icon_cc_mine = 0x7f080147;

  public static final int icon_charge = 0x7f080148;

  public static final int icon_charge_fail = 0x7f080149;

  public static final int icon_charge_loading = 0x7f08014a;

  public static final int icon_charge_no_result = 0x7f08014b;

  public static final int icon_charge_success = 0x7f08014c;

  public static final int icon_charge_success_part = 0x7f08014d;

  /**
   * icon_check, icon_checked and icon_checked_c show prefix ordering. Each name comes right before
   * the names that extend it, at 0x7f08014e, 0x7f08014f and 0x7f080150.
   */
  public static final int icon_check = 0x7f08014e;

  public static final int icon_checked = 0x7f08014f;

  public static final int icon_checked_c = 0x7f080150;

  public static final int icon_classes_down = 0x7f080151;

  public static final int icon_classes_end = 0x7f080152;

  public static final int icon_classes_refre = 0x7f080153;

  public static final int icon_classes_start = 0x7f080154;

  public static final int icon_classes_up = 0x7f080155;

  public static final int icon_clean = 0x7f080156;

  public static final int icon_clip = 0x7f080157;

  public static final int icon_close = 0x7f080158;

  public static final int icon_cloud_pay = 0x7f080159;

  public static final int icon_cmb_pay = 0x7f08015a;

  public static final int icon_collect_dian = 0x7f08015b;

  public static final int icon_collect_empty = 0x7f08015c;

  public static final int icon_collect_top = 0x7f08015d;

  public static final int icon_collected = 0x7f08015e;

  public static final int icon_collection = 0x7f08015f;

  public static final int icon_coming_soon = 0x7f080160;

  public static final int icon_connection = 0x7f080161;

  public static final int icon_count_pay = 0x7f080162;

  public static final int icon_coupon_bag_bg1 = 0x7f080163;

  public static final int icon_cphone = 0x7f080164;

  public static final int icon_custom_bus = 0x7f080165;

  public static final int icon_dark_close = 0x7f080166;

  public static final int icon_date_left = 0x7f080167;

  public static final int icon_date_right = 0x7f080168;

  public static final int icon_down_black = 0x7f080169;

  public static final int icon_down_green = 0x7f08016a;

  public static final int icon_empty = 0x7f08016b;

  public static final int icon_empty_journey = 0x7f08016c;

  public static final int icon_empty_order_list = 0x7f08016d;

  public static final int icon_empty_topup = 0x7f08016e;

  public static final int icon_empty_trip = 0x7f08016f;

  public static final int icon_end = 0x7f080170;

  public static final int icon_error = 0x7f080171;

  public static final int icon_feed = 0x7f080172;

  public static final int icon_feed_back = 0x7f080173;

  public static final int icon_feed_back_add = 0x7f080174;

  public static final int icon_feed_back_delete = 0x7f080175;

  public static final int icon_gray_right_arrow = 0x7f080176;

  /**
   * The four guide names sort as four, one, three, two (0x7f080177 to 0x7f08017a), not in counting
   * order. Code that steps through them must list the constants one by one; adding 1 to a value
   * would not follow the words.
   */
  public static final int icon_guide_four = 0x7f080177;

  public static final int icon_guide_one = 0x7f080178;

  public static final int icon_guide_three = 0x7f080179;

  public static final int icon_guide_two = 0x7f08017a;

  public static final int icon_head = 0x7f08017b;

  public static final int icon_head_default = 0x7f08017c;

  public static final int icon_home_bus = 0x7f08017d;

  public static final int icon_home_label = 0x7f08017e;

  public static final int icon_home_nodata = 0x7f08017f;

  public static final int icon_home_nogps = 0x7f080180;

  public static final int icon_home_wifi = 0x7f080181;

  public static final int icon_home_wifi_gif = 0x7f080182;

  public static final int icon_infomation_source = 0x7f080183;

  public static final int icon_infomation_time = 0x7f080184;

  public static final int icon_inout = 0x7f080185;

  public static final int icon_invoice = 0x7f080186;

  public static final int icon_invoice_fail = 0x7f080187;

  public static final int icon_invoice_header = 0x7f080188;

  public static final int icon_invoice_help = 0x7f080189;

  public static final int icon_invoice_history = 0x7f08018a;

  public static final int icon_invoice_status = 0x7f08018b;

  public static final int icon_invoice_title_empty = 0x7f08018c;

  public static final int icon_item_dw = 0x7f08018d;

  public static final int icon_item_trip = 0x7f08018e;

  public static final int icon_line = 0x7f08018f;

  public static final int icon_line_bottom_end = 0x7f080190;

  public static final int icon_line_bottom_refresh = 0x7f080191;

  public static final int icon_line_bottom_start = 0x7f080192;

  public static final int icon_line_canle = 0x7f080193;

  public static final int icon_line_change = 0x7f080194;

  public static final int icon_line_colle = 0x7f080195;

  public static final int icon_line_collect = 0x7f080196;

  public static final int icon_line_collect_select = 0x7f080197;

  /**
   * icon_line_re (0x7f080198) precedes icon_line_refresh and icon_line_refresh_select because it
   * is their prefix.
   */
  public static final int icon_line_re = 0x7f080198;

  public static final int icon_line_refresh = 0x7f080199;

  public static final int icon_line_refresh_select = 0x7f08019a;

  public static final int icon_line_right = 0x7f08019b;

  public static final int icon_line_staion_logo = 0x7f08019c;

  public static final int icon_line_station = 0x7f08019d;

  public static final int icon_line_status = 0x7f08019e;

  public static final int icon_line_up = 0x7f08019f;

  public static final int icon_lines_station = 0x7f0801a0;

  public static final int icon_little_right_arrow = 0x7f0801a1;

  public static final int icon_loc = 0x7f0801a2;

  public static final int icon_location_marker = 0x7f0801a3;

  public static final int icon_login_head_default = 0x7f0801a4;

  public static final int icon_lost = 0x7f0801a5;

  public static final int icon_map_right = 0x7f0801a6;

  public static final int icon_marker_end = 0x7f0801a7;

  public static final int icon_marker_start = 0x7f0801a8;

  public static final int icon_marker_station = 0x7f0801a9;

  public static final int icon_marker_station_s = 0x7f0801aa;

  public static final int icon_message = 0x7f0801ab;

  public static final int icon_message_info = 0x7f0801ac;

  public static final int icon_message_pay = 0x7f0801ad;

  public static final int icon_message_sys = 0x7f0801ae;

  public static final int icon_message_triangle = 0x7f0801af;

  public static final int icon_message_trip = 0x7f0801b0;

  public static final int icon_mine_ycjl = 0x7f0801b1;

  public static final int icon_mine_ycsp = 0x7f0801b2;

  public static final int icon_money = 0x7f0801b3;

  public static final int icon_money_bag = 0x7f0801b4;

  public static final int icon_my_about = 0x7f0801b5;

  public static final int icon_my_address = 0x7f0801b6;

  public static final int icon_my_balance = 0x7f0801b7;

  public static final int icon_my_msg = 0x7f0801b8;

  public static final int icon_my_pay = 0x7f0801b9;

  public static final int icon_my_phone = 0x7f0801ba;

  public static final int icon_my_record = 0x7f0801bb;

  public static final int icon_my_setting = 0x7f0801bc;

  public static final int icon_my_trip = 0x7f0801bd;

  /**
   * icon_mylocation comes after every icon_my_ name, because '_' (0x5F) is below 'l' (0x6C).
   */
  public static final int icon_mylocation = 0x7f0801be;

  public static final int icon_nearby_all = 0x7f0801bf;

  public static final int icon_nearby_station_marker = 0x7f0801c0;

  public static final int icon_net_station = 0x7f0801c1;

  public static final int icon_nfc_balance = 0x7f0801c2;

  public static final int icon_nfc_balance_enable = 0x7f0801c3;

  public static final int icon_nfc_charge = 0x7f0801c4;

  public static final int icon_nfc_charge_enable = 0x7f0801c5;

  public static final int icon_nfc_query_card = 0x7f0801c6;

  public static final int icon_no_check = 0x7f0801c7;

  public static final int icon_no_count_pay = 0x7f0801c8;

  public static final int icon_no_net = 0x7f0801c9;

  public static final int icon_not_collect = 0x7f0801ca;

  public static final int icon_official_car = 0x7f0801cb;

  public static final int icon_official_car_banner = 0x7f0801cc;

  public static final int icon_official_car_location = 0x7f0801cd;

  public static final int icon_old = 0x7f0801ce;

  public static final int icon_online_account = 0x7f0801cf;

  public static final int icon_operating_normal = 0x7f0801d0;

  public static final int icon_operating_selected = 0x7f0801d1;

  public static final int icon_orange_c = 0x7f0801d2;

  public static final int icon_order_share = 0x7f0801d3;

  public static final int icon_passenger = 0x7f0801d4;

  public static final int icon_pay_cancel = 0x7f0801d5;

  public static final int icon_pay_fail = 0x7f0801d6;

  public static final int icon_pay_sign = 0x7f0801d7;

  public static final int icon_pay_success = 0x7f0801d8;

  public static final int icon_people_num = 0x7f0801d9;

  public static final int icon_phone = 0x7f0801da;

  public static final int icon_placeholder = 0x7f0801db;

  public static final int icon_plan = 0x7f0801dc;

  public static final int icon_plan_address = 0x7f0801dd;

  public static final int icon_plan_bus_jt = 0x7f0801de;

  public static final int icon_plan_bus_jt_top = 0x7f0801df;

  public static final int icon_plan_company = 0x7f0801e0;

  public static final int icon_plan_dw = 0x7f0801e1;

  public static final int icon_plan_his = 0x7f0801e2;

  public static final int icon_plan_home = 0x7f0801e3;

  public static final int icon_plan_huan = 0x7f0801e4;

  public static final int icon_plan_jt = 0x7f0801e5;

  public static final int icon_plan_map = 0x7f0801e6;

  public static final int icon_plan_my = 0x7f0801e7;

  public static final int icon_plan_other = 0x7f0801e8;

  public static final int icon_plan_popo = 0x7f0801e9;

  public static final int icon_plan_popo_hui = 0x7f0801ea;

  public static final int icon_plan_select = 0x7f0801eb;

  public static final int icon_preferntial = 0x7f0801ec;

  public static final int icon_privacy_collect = 0x7f0801ed;

  public static final int icon_privacy_location = 0x7f0801ee;

  public static final int icon_privacy_question = 0x7f0801ef;

  public static final int icon_privacy_scan = 0x7f0801f0;

  public static final int icon_pwd = 0x7f0801f1;

  public static final int icon_qr_record = 0x7f0801f2;

  public static final int icon_question_mark = 0x7f0801f3;

  public static final int icon_real = 0x7f0801f4;

  public static final int icon_real_bus = 0x7f0801f5;

  public static final int icon_real_time_bus = 0x7f0801f6;

  public static final int icon_real_xl = 0x7f0801f7;

  /**
   * The six icon_rectangle_ suffixes sort as text, digits before letters: 1ac27c, 349bfe, 688ffd,
   * bc7ed5, fdb200, fe7e25. They take 0x7f0801f8 to 0x7f0801fd.
   */
  public static final int icon_rectangle_1ac27c = 0x7f0801f8;

  public static final int icon_rectangle_349bfe = 0x7f0801f9;

  public static final int icon_rectangle_688ffd = 0x7f0801fa;

  public static final int icon_rectangle_bc7ed5 = 0x7f0801fb;

  public static final int icon_rectangle_fdb200 = 0x7f0801fc;

  public static final int icon_rectangle_fe7e25 = 0x7f0801fd;

  public static final int icon_redeem_fail = 0x7f0801fe;

  public static final int icon_redeem_invlid = 0x7f0801ff;

  public static final int icon_redeem_success = 0x7f080200;

  public static final int icon_redeem_used = 0x7f080201;

  public static final int icon_refresh = 0x7f080202;

  public static final int icon_refund_changer_success = 0x7f080203;

  public static final int icon_refund_fial = 0x7f080204;

  public static final int icon_refund_options = 0x7f080205;

  public static final int icon_refund_options_large = 0x7f080206;

  public static final int icon_refund_success = 0x7f080207;

  public static final int icon_result_abnormality = 0x7f080208;

  public static final int icon_result_normal = 0x7f080209;

  public static final int icon_sb = 0x7f08020a;

  public static final int icon_scan = 0x7f08020b;

  public static final int icon_search = 0x7f08020c;

  public static final int icon_search_blank = 0x7f08020d;

  public static final int icon_search_bus = 0x7f08020e;

  public static final int icon_search_custom_bus = 0x7f08020f;

  public static final int icon_search_gray = 0x7f080210;

  public static final int icon_search_lines = 0x7f080211;

  public static final int icon_search_marker = 0x7f080212;

  public static final int icon_search_station = 0x7f080213;

  public static final int icon_select_line = 0x7f080214;

  public static final int icon_select_more = 0x7f080215;

  public static final int icon_shape = 0x7f080216;

  public static final int icon_share = 0x7f080217;

  public static final int icon_share_canle = 0x7f080218;

  public static final int icon_share_default = 0x7f080219;

  public static final int icon_share_qq = 0x7f08021a;

  public static final int icon_share_qzone = 0x7f08021b;

  public static final int icon_share_share = 0x7f08021c;

  public static final int icon_share_wechat = 0x7f08021d;

  public static final int icon_share_weibo = 0x7f08021e;

  public static final int icon_share_wx_friends = 0x7f08021f;

  public static final int icon_simple = 0x7f080220;

  public static final int icon_simple_bus = 0x7f080221;

  public static final int icon_simple_item = 0x7f080222;

  public static final int icon_star = 0x7f080223;

  public static final int icon_station = 0x7f080224;

  public static final int icon_station_end = 0x7f080225;

  public static final int icon_station_logo = 0x7f080226;

  public static final int icon_station_start = 0x7f080227;

  public static final int icon_submit_arrow_right = 0x7f080228;

  public static final int icon_submit_clear_input = 0x7f080229;

  public static final int icon_submit_complete = 0x7f08022a;

  public static final int icon_submit_invitation = 0x7f08022b;

  public static final int icon_submit_location = 0x7f08022c;

  public static final int icon_submit_reversal = 0x7f08022d;

  public static final int icon_submit_see_info = 0x7f08022e;

  public static final int icon_switch_green_off = 0x7f08022f;

  public static final int icon_switch_green_on = 0x7f080230;

  public static final int icon_switch_station = 0x7f080231;

  public static final int icon_time = 0x7f080232;

  public static final int icon_toast_fail = 0x7f080233;

  public static final int icon_toast_successful = 0x7f080234;

  public static final int icon_topup_bus = 0x7f080235;

  public static final int icon_trip = 0x7f080236;

  public static final int icon_trip_customized = 0x7f080237;

  public static final int icon_trip_start = 0x7f080238;

  public static final int icon_trumpet = 0x7f080239;

  public static final int icon_update = 0x7f08023a;

  public static final int icon_update_canle = 0x7f08023b;

  public static final int icon_user_car = 0x7f08023c;

  public static final int icon_vote = 0x7f08023d;

  public static final int icon_vote_check = 0x7f08023e;

  public static final int icon_vote_checked = 0x7f08023f;

  public static final int icon_vote_num = 0x7f080240;

  public static final int icon_vote_sussce = 0x7f080241;

  public static final int icon_wallet = 0x7f080242;

  public static final int icon_white_arrow = 0x7f080243;

  public static final int icon_white_back = 0x7f080244;

  public static final int icon_wx_pay = 0x7f080245;

  /**
   * Last icon_ name, at position 575 (0x7f080246).
   */
  public static final int icon_zdmap = 0x7f080246;

  /**
   * Starts 22 img_ names at positions 576 to 597, values 0x7f080247 to 0x7f08025c. img_ follows
   * icon_ because 'm' is above 'c'.
   */
  public static final int img_bind_fail = 0x7f080247;

  public static final int img_bind_success = 0x7f080248;

  public static final int img_default_card = 0x7f080249;

  public static final int img_default_qr = 0x7f08024a;

  public static final int img_empty_money = 0x7f08024b;

  public static final int img_exception_order = 0x7f08024c;

  public static final int img_get_qr = 0x7f08024d;

  public static final int img_no_money = 0x7f08024e;

  public static final int img_no_net = 0x7f08024f;

  public static final int img_no_open = 0x7f080250;

  public static final int img_no_ticket = 0x7f080251;

  public static final int img_no_user = 0x7f080252;

  public static final int img_not_open = 0x7f080253;

  public static final int img_open_no_channel = 0x7f080254;

  public static final int img_qr_no_login = 0x7f080255;

  public static final int img_qr_no_pay = 0x7f080256;

  public static final int img_search_result = 0x7f080257;

  public static final int img_ticket_complete = 0x7f080258;

  public static final int img_ticket_pre = 0x7f080259;

  public static final int img_warning = 0x7f08025a;

  public static final int img_withdraw_success = 0x7f08025b;

  public static final int img_xa_card = 0x7f08025c;

  /**
   * Eight jpush_ names, 0x7f08025d to 0x7f080264. jpush_ic_action_close precedes
   * jpush_ic_action_close2 because it is the shorter prefix.
   */
  public static final int jpush_btn_bg_green_playable = 0x7f08025d;

  public static final int jpush_ic_action_cancle = 0x7f08025e;

  public static final int jpush_ic_action_close = 0x7f08025f;

  public static final int jpush_ic_action_close2 = 0x7f080260;

  public static final int jpush_ic_richpush_actionbar_back = 0x7f080261;

  public static final int jpush_ic_richpush_actionbar_divider = 0x7f080262;

  public static final int jpush_richpush_btn_selector = 0x7f080263;

  public static final int jpush_richpush_progressbar = 0x7f080264;

  /**
   * Seven material_ names at positions 606 to 612. They come after jpush_ because 'm' is above
   * 'j'.
   */
  public static final int material_ic_calendar_black_24dp = 0x7f080265;

  public static final int material_ic_clear_black_24dp = 0x7f080266;

  public static final int material_ic_edit_black_24dp = 0x7f080267;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080268;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080269;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08026a;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08026b;

  /**
   * Twelve md_ names. md_ sorts after material_ because 'd' is above 'a'. Each selected name
   * precedes the matching selector name, since 'e' is below 'o'.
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
   * Nine mtrl_ names, 0x7f080278 to 0x7f080280. mtrl_ic_arrow_drop_down precedes
   * mtrl_ic_arrow_drop_up because 'd' is below 'u'.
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
   * Six nav_bottom_ names take 0x7f080281 to 0x7f080286 in letter order: collect, home, message,
   * mine, plan, remind. Their values follow spelling only, so select among them by name.
   */
  public static final int nav_bottom_collect = 0x7f080281;

  public static final int nav_bottom_home = 0x7f080282;

  public static final int nav_bottom_message = 0x7f080283;

  public static final int nav_bottom_mine = 0x7f080284;

  public static final int nav_bottom_plan = 0x7f080285;

  public static final int nav_bottom_remind = 0x7f080286;

  public static final int navigation_empty_icon = 0x7f080287;

  /**
   * Position 641, value 0x7f080288. "ne" falls between "na" and "no".
   */
  public static final int need_driver_switch = 0x7f080288;

  /**
   * Eleven notification_ names, 0x7f080289 to 0x7f080293. notify_panel_notification_icon_bg
   * follows at 0x7f080294, because at the sixth character 'i' is below 'y'.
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
   * The two pb_ names take 0x7f080295 and 0x7f080296. The _red variant is second because it
   * extends the first name.
   */
  public static final int pb_drawable_background = 0x7f080295;

  public static final int pb_drawable_background_red = 0x7f080296;

  /**
   * Starts 81 picture_ names at positions 656 to 736, values 0x7f080297 to 0x7f0802e7.
   */
  public static final int picture_album_bg = 0x7f080297;

  public static final int picture_anim_progress = 0x7f080298;

  public static final int picture_audio_placeholder = 0x7f080299;

  public static final int picture_btn_bottom_selector = 0x7f08029a;

  public static final int picture_btn_left_bottom_selector = 0x7f08029b;

  public static final int picture_btn_left_false = 0x7f08029c;

  public static final int picture_btn_left_true = 0x7f08029d;

  public static final int picture_btn_music_shape = 0x7f08029e;

  public static final int picture_btn_right_bottom_selector = 0x7f08029f;

  public static final int picture_btn_right_false = 0x7f0802a0;

  public static final int picture_btn_right_true = 0x7f0802a1;

  public static final int picture_check_green = 0x7f0802a2;

  public static final int picture_checkbox_num_selector = 0x7f0802a3;

  public static final int picture_checkbox_selector = 0x7f0802a4;

  public static final int picture_dialog_custom_bg = 0x7f0802a5;

  public static final int picture_dialog_shadow = 0x7f0802a6;

  public static final int picture_gif_tag = 0x7f0802a7;

  public static final int picture_ic_camera = 0x7f0802a8;

  public static final int picture_ic_flash_auto = 0x7f0802a9;

  public static final int picture_ic_flash_off = 0x7f0802aa;

  public static final int picture_ic_flash_on = 0x7f0802ab;

  /**
   * picture_icon_arrow_down precedes picture_icon_arrow_up because 'd' is below 'u'. The orange
   * and wechat down/up pairs further on follow the same rule.
   */
  public static final int picture_icon_arrow_down = 0x7f0802ac;

  public static final int picture_icon_arrow_up = 0x7f0802ad;

  public static final int picture_icon_audio = 0x7f0802ae;

  public static final int picture_icon_audio_bg = 0x7f0802af;

  public static final int picture_icon_back = 0x7f0802b0;

  public static final int picture_icon_back_arrow = 0x7f0802b1;

  public static final int picture_icon_black_delete = 0x7f0802b2;

  public static final int picture_icon_blue_org_normal = 0x7f0802b3;

  public static final int picture_icon_camera = 0x7f0802b4;

  public static final int picture_icon_check = 0x7f0802b5;

  public static final int picture_icon_checked = 0x7f0802b6;

  public static final int picture_icon_close = 0x7f0802b7;

  public static final int picture_icon_data_error = 0x7f0802b8;

  public static final int picture_icon_def = 0x7f0802b9;

  public static final int picture_icon_def_qq = 0x7f0802ba;

  public static final int picture_icon_delete = 0x7f0802bb;

  public static final int picture_icon_delete_photo = 0x7f0802bc;

  public static final int picture_icon_editor = 0x7f0802bd;

  public static final int picture_icon_grey_org_normal = 0x7f0802be;

  public static final int picture_icon_more = 0x7f0802bf;

  public static final int picture_icon_no_data = 0x7f0802c0;

  public static final int picture_icon_orange_arrow_down = 0x7f0802c1;

  public static final int picture_icon_orange_arrow_up = 0x7f0802c2;

  public static final int picture_icon_org_normal = 0x7f0802c3;

  public static final int picture_icon_org_selected = 0x7f0802c4;

  public static final int picture_icon_placeholder = 0x7f0802c5;

  public static final int picture_icon_progress = 0x7f0802c6;

  public static final int picture_icon_sel = 0x7f0802c7;

  public static final int picture_icon_sel_qq = 0x7f0802c8;

  public static final int picture_icon_shadow_bg = 0x7f0802c9;

  public static final int picture_icon_video = 0x7f0802ca;

  public static final int picture_icon_video_play = 0x7f0802cb;

  public static final int picture_icon_warning = 0x7f0802cc;

  public static final int picture_icon_wechat_check = 0x7f0802cd;

  public static final int picture_icon_wechat_down = 0x7f0802ce;

  public static final int picture_icon_wechat_up = 0x7f0802cf;

  public static final int picture_image_placeholder = 0x7f0802d0;

  public static final int picture_item_select_bg = 0x7f0802d1;

  public static final int picture_layer_progress = 0x7f0802d2;

  public static final int picture_num_oval = 0x7f0802d3;

  public static final int picture_num_oval_blue = 0x7f0802d4;

  public static final int picture_num_oval_blue_def = 0x7f0802d5;

  public static final int picture_orange_oval = 0x7f0802d6;

  public static final int picture_original_blue_checkbox = 0x7f0802d7;

  public static final int picture_original_checkbox = 0x7f0802d8;

  public static final int picture_original_wechat_checkbox = 0x7f0802d9;

  public static final int picture_original_wechat_normal = 0x7f0802da;

  public static final int picture_original_wechat_selected = 0x7f0802db;

  public static final int picture_preview_gallery_border_bg = 0x7f0802dc;

  public static final int picture_sb_thumb = 0x7f0802dd;

  public static final int picture_seek_bar_thumb_normal = 0x7f0802de;

  public static final int picture_seek_bar_thumb_pressed = 0x7f0802df;

  public static final int picture_send_button_bg = 0x7f0802e0;

  public static final int picture_send_button_default_bg = 0x7f0802e1;

  public static final int picture_view_normal = 0x7f0802e2;

  public static final int picture_view_press = 0x7f0802e3;

  public static final int picture_wechat_num_oval_normal = 0x7f0802e4;

  public static final int picture_wechat_num_oval_selected = 0x7f0802e5;

  public static final int picture_wechat_num_selector = 0x7f0802e6;

  public static final int picture_wechat_select_cb = 0x7f0802e7;

  /**
   * 'o' is above 'i' at the second character, so point_ comes after every picture_ name, at
   * position 737.
   */
  public static final int point_red_5 = 0x7f0802e8;

  public static final int progress_loading_bg = 0x7f0802e9;

  /**
   * Position 739, value 0x7f0802ea. "pu" sorts above "po".
   */
  public static final int push_pure_close = 0x7f0802ea;

  /**
   * Thirteen rectangle_ names, 0x7f0802eb to 0x7f0802f7. The first four suffixes share "1a", so
   * their third and fourth characters decide the order: 1a00…, 1a18…, 1a68…, then 1ac2….
   */
  public static final int rectangle_1a00a862_4_stroke = 0x7f0802eb;

  public static final int rectangle_1a1890ff_4_stroke = 0x7f0802ec;

  public static final int rectangle_1a688ffd_4_stroke = 0x7f0802ed;

  public static final int rectangle_1ac27c_left_13 = 0x7f0802ee;

  public static final int rectangle_349bfe_left_13 = 0x7f0802ef;

  public static final int rectangle_688ffd_left_13 = 0x7f0802f0;

  public static final int rectangle_b1b1b1_left_13 = 0x7f0802f1;

  public static final int rectangle_f5222d_left_13 = 0x7f0802f2;

  public static final int rectangle_fdb200_left_13 = 0x7f0802f3;

  public static final int rectangle_fe7e25_left_13 = 0x7f0802f4;

  public static final int rectangle_ff4d4f_radius_12 = 0x7f0802f5;

  public static final int rectangle_fff3d5_4_stroke = 0x7f0802f6;

  public static final int rectangle_white_radius_8 = 0x7f0802f7;

  /**
   * The three retry_ names take 0x7f0802f8 to 0x7f0802fa in letter order: default, press,
   * selector.
   */
  public static final int retry_btn_default = 0x7f0802f8;

  public static final int retry_btn_press = 0x7f0802f9;

  public static final int retry_btn_selector = 0x7f0802fa;

  /**
   * Ten sel_ names, 0x7f0802fb to 0x7f080304. selector_pickerview_btn follows at 0x7f080305,
   * because '_' is below 'e' at the fourth character.
   */
  public static final int sel_charge = 0x7f0802fb;

  public static final int sel_check = 0x7f0802fc;

  public static final int sel_line_collect = 0x7f0802fd;

  public static final int sel_mime_name = 0x7f0802fe;

  public static final int sel_nfc_balance = 0x7f0802ff;

  public static final int sel_nfc_charge = 0x7f080300;

  public static final int sel_red_gray_8 = 0x7f080301;

  public static final int sel_station_collect = 0x7f080302;

  public static final int sel_white_gray_10 = 0x7f080303;

  public static final int sel_white_gray_8 = 0x7f080304;

  public static final int selector_pickerview_btn = 0x7f080305;

  /**
   * Position 767, value 0x7f080306. "sh" sorts above "se".
   */
  public static final int shouji = 0x7f080306;

  /**
   * stat_ precedes state_ because '_' is below 'e' at the fifth character. This field takes
   * 0x7f080307.
   */
  public static final int stat_sys_third_app_notify = 0x7f080307;

  /**
   * Five state_ names at 0x7f080308 to 0x7f08030c in letter order: end_range, first_range,
   * middle_range, selected, today.
   */
  public static final int state_end_range = 0x7f080308;

  public static final int state_first_range = 0x7f080309;

  public static final int state_middle_range = 0x7f08030a;

  public static final int state_selected = 0x7f08030b;

  public static final int state_today = 0x7f08030c;

  /**
   * switch_btn_off (0x7f08030d) precedes switch_btn_on (0x7f08030e) because 'f' is below 'n'.
   */
  public static final int switch_btn_off = 0x7f08030d;

  public static final int switch_btn_on = 0x7f08030e;

  /**
   * tab_bottom, test_custom_background and the two tooltip_frame_ names take 0x7f08030f to
   * 0x7f080312, ordered by their second letters a, e, o.
   */
  public static final int tab_bottom = 0x7f08030f;

  public static final int test_custom_background = 0x7f080310;

  public static final int tooltip_frame_dark = 0x7f080311;

  public static final int tooltip_frame_light = 0x7f080312;

  /**
   * Starts 22 ucrop_ names at positions 780 to 801, values 0x7f080313 to 0x7f080328. Each
   * ucrop_ic_ name precedes its _unselected form as the shorter prefix.
   */
  public static final int ucrop_crop = 0x7f080313;

  public static final int ucrop_gif_bg = 0x7f080314;

  public static final int ucrop_ic_angle = 0x7f080315;

  public static final int ucrop_ic_crop = 0x7f080316;

  public static final int ucrop_ic_crop_unselected = 0x7f080317;

  public static final int ucrop_ic_cross = 0x7f080318;

  public static final int ucrop_ic_default_video = 0x7f080319;

  public static final int ucrop_ic_done = 0x7f08031a;

  public static final int ucrop_ic_next = 0x7f08031b;

  public static final int ucrop_ic_reset = 0x7f08031c;

  public static final int ucrop_ic_rotate = 0x7f08031d;

  public static final int ucrop_ic_rotate_unselected = 0x7f08031e;

  public static final int ucrop_ic_scale = 0x7f08031f;

  public static final int ucrop_ic_scale_unselected = 0x7f080320;

  public static final int ucrop_oval_true = 0x7f080321;

  public static final int ucrop_rotate = 0x7f080322;

  public static final int ucrop_scale = 0x7f080323;

  public static final int ucrop_shadow_upside = 0x7f080324;

  public static final int ucrop_vector_ic_crop = 0x7f080325;

  public static final int ucrop_vector_loader = 0x7f080326;

  public static final int ucrop_vector_loader_animated = 0x7f080327;

  public static final int ucrop_wrapper_controls_shape = 0x7f080328;

  /**
   * Seventeen umeng_socialize_ names, 0x7f080329 to 0x7f080339. umeng_ sorts after ucrop_ because
   * 'm' is above 'c'.
   */
  public static final int umeng_socialize_back_icon = 0x7f080329;

  public static final int umeng_socialize_btn_bg = 0x7f08032a;

  public static final int umeng_socialize_copy = 0x7f08032b;

  public static final int umeng_socialize_copyurl = 0x7f08032c;

  public static final int umeng_socialize_delete = 0x7f08032d;

  public static final int umeng_socialize_edit_bg = 0x7f08032e;

  public static final int umeng_socialize_fav = 0x7f08032f;

  public static final int umeng_socialize_menu_default = 0x7f080330;

  public static final int umeng_socialize_more = 0x7f080331;

  public static final int umeng_socialize_qq = 0x7f080332;

  public static final int umeng_socialize_qzone = 0x7f080333;

  public static final int umeng_socialize_share_music = 0x7f080334;

  public static final int umeng_socialize_share_video = 0x7f080335;

  public static final int umeng_socialize_share_web = 0x7f080336;

  public static final int umeng_socialize_sina = 0x7f080337;

  public static final int umeng_socialize_wechat = 0x7f080338;

  public static final int umeng_socialize_wxcircle = 0x7f080339;

  /**
   * Six upsdk_ names, 0x7f08033a to 0x7f08033f. 'p' is above 'm', so they follow umeng_.
   */
  public static final int upsdk_btn_emphasis_normal_layer = 0x7f08033a;

  public static final int upsdk_cancel_bg = 0x7f08033b;

  public static final int upsdk_cancel_normal = 0x7f08033c;

  public static final int upsdk_cancel_pressed_bg = 0x7f08033d;

  public static final int upsdk_third_download_bg = 0x7f08033e;

  public static final int upsdk_update_all_button = 0x7f08033f;

  /**
   * These names start with vote_, so they sort near the end at 0x7f080340 and 0x7f080341, far from
   * the icon_vote_ names.
   */
  public static final int vote_checked = 0x7f080340;

  public static final int vote_select = 0x7f080341;

  /**
   * The two weibosdk_ names take 0x7f080342 and 0x7f080343.
   */
  public static final int weibosdk_common_shadow_top = 0x7f080342;

  public static final int weibosdk_empty_failed = 0x7f080343;

  /**
   * The three zxl_torch_ names come last by first letter, at 0x7f080344 to 0x7f080346: off, on,
   * then selector.
   */
  public static final int zxl_torch_off = 0x7f080344;

  public static final int zxl_torch_on = 0x7f080345;

  /**
   * Last field, at position 831: 0x7f080007 plus 831 is 0x7f080346. Every value stays below
   * Integer.MAX_VALUE (0x7fffffff), so all are positive ints and none wraps to a negative.
   */
  public static final int zxl_torch_selector = 0x7f080346;
}
