/*
 * Holds 427 int constants, one per named color entry. Their values rise by exactly one from
 * 0x7f060000 to 0x7f0601aa in the order the fields appear, with no gaps and no repeats. The fields
 * are ordered by the character codes of their names: names with an uppercase first letter come
 * first, then names starting with an underscore, then lowercase names. Nothing here holds state or
 * runs code. Each field is static, final and set from a constant expression, so Java copies its
 * value into any class compiled against it, and this class and its readers must be compiled
 * together for the numbers to agree.
 */
package com.welraria.bjfy.customer;

/**
 * The dollar sign is an ordinary identifier character in Java source, so R$color is a top-level
 * class with exactly that name, and code reads its fields as R$color.black and the like. The class
 * is final and declares no constructor, so it gets the default public one. An instance would carry
 * nothing, since every field is static.
 */
public final class R$color {
    /**
     * This field holds the base value 0x7f060000, which is 2131099648. Each later field is one
     * greater, so a field's value is this base plus the number of fields above it. For example,
     * abc_tint_default has 32 fields above it and holds 0x7f060020.
     */
    public static final int A6000000 = 0x7f060000;
    /**
     * A field is only a lookup key. Turning it into an actual color takes a call such as
     * Resources.getColor. The digits in names like D8D8D8 are plain identifier text and are not
     * the value stored.
     */
    public static final int D8D8D8 = 0x7f060001;
    /**
     * In Android's resource id layout, the top byte names the package and the next byte names the
     * type. So every field here shares 0x7f and 0x06, and only the low 16 bits, 0x0000 to 0x01aa,
     * tell entries apart.
     */
    public static final int DCDCDC = 0x7f060002;
    public static final int DE2834 = 0x7f060003;
    public static final int EBEBEB = 0x7f060004;
    /**
     * The underscore-led entries begin here. In character-code order, '_' (0x5F) falls between the
     * uppercase letters (0x41 to 0x5A) and the lowercase letters (0x61 to 0x7A), which is why this
     * block follows EBEBEB and comes before abc_.
     */
    public static final int _xpopup_content_color = 0x7f060005;
    public static final int _xpopup_dark_color = 0x7f060006;
    public static final int _xpopup_light_color = 0x7f060007;
    public static final int _xpopup_list_dark_divider = 0x7f060008;
    public static final int _xpopup_list_divider = 0x7f060009;
    public static final int _xpopup_title_color = 0x7f06000a;
    public static final int _xpopup_white_color = 0x7f06000b;
    /**
     * The abc_ group fills 0x7f06000c through 0x7f060024, twenty-five consecutive ids.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f06000c;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f06000d;
    public static final int abc_btn_colored_borderless_text_material = 0x7f06000e;
    public static final int abc_btn_colored_text_material = 0x7f06000f;
    public static final int abc_color_highlight_material = 0x7f060010;
    public static final int abc_decor_view_status_guard = 0x7f060011;
    public static final int abc_decor_view_status_guard_light = 0x7f060012;
    /**
     * Names that differ only in a _dark or _light ending sit next to each other, with _dark first
     * because 'd' sorts before 'l'. They still hold separate ids, here 0x7f060013 and 0x7f060014.
     */
    public static final int abc_hint_foreground_material_dark = 0x7f060013;
    public static final int abc_hint_foreground_material_light = 0x7f060014;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f060015;
    public static final int abc_primary_text_disable_only_material_light = 0x7f060016;
    public static final int abc_primary_text_material_dark = 0x7f060017;
    public static final int abc_primary_text_material_light = 0x7f060018;
    /**
     * abc_search_url_text comes before its _normal, _pressed and _selected variants because a name
     * sorts ahead of any longer name it is a prefix of.
     */
    public static final int abc_search_url_text = 0x7f060019;
    public static final int abc_search_url_text_normal = 0x7f06001a;
    public static final int abc_search_url_text_pressed = 0x7f06001b;
    public static final int abc_search_url_text_selected = 0x7f06001c;
    public static final int abc_secondary_text_material_dark = 0x7f06001d;
    public static final int abc_secondary_text_material_light = 0x7f06001e;
    public static final int abc_tint_btn_checkable = 0x7f06001f;
    public static final int abc_tint_default = 0x7f060020;
    public static final int abc_tint_edittext = 0x7f060021;
    public static final int abc_tint_seek_thumb = 0x7f060022;
    public static final int abc_tint_spinner = 0x7f060023;
    public static final int abc_tint_switch_track = 0x7f060024;
    public static final int accent_material_dark = 0x7f060025;
    public static final int accent_material_light = 0x7f060026;
    public static final int androidx_core_ripple_material_light = 0x7f060027;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f060028;
    public static final int app_color_f6 = 0x7f060029;
    public static final int app_color_grey = 0x7f06002a;
    public static final int background_floating_material_dark = 0x7f06002b;
    public static final int background_floating_material_light = 0x7f06002c;
    public static final int background_material_dark = 0x7f06002d;
    public static final int background_material_light = 0x7f06002e;
    /**
     * baseBg (0x7f06002f) and base_bg (0x7f060031) are different fields with different ids.
     * baseText falls between them because 'T' (0x54) sorts below '_' (0x5F). Editing or removing
     * one has no effect on the other.
     */
    public static final int baseBg = 0x7f06002f;
    public static final int baseText = 0x7f060030;
    public static final int base_bg = 0x7f060031;
    public static final int bg_default = 0x7f060032;
    /**
     * black comes before black10 and its relatives because it is their prefix. black8c follows
     * black85 because '5' (0x35) is below 'c' (0x63). black_2c and the other underscore names come
     * after every digit-suffixed one.
     */
    public static final int black = 0x7f060033;
    public static final int black10 = 0x7f060034;
    public static final int black25 = 0x7f060035;
    public static final int black45 = 0x7f060036;
    public static final int black50 = 0x7f060037;
    public static final int black65 = 0x7f060038;
    public static final int black69 = 0x7f060039;
    public static final int black75 = 0x7f06003a;
    public static final int black85 = 0x7f06003b;
    public static final int black8c = 0x7f06003c;
    public static final int black_2c = 0x7f06003d;
    public static final int black_333 = 0x7f06003e;
    public static final int black_E3 = 0x7f06003f;
    public static final int black_F3 = 0x7f060040;
    public static final int black_cc = 0x7f060041;
    public static final int black_text = 0x7f060042;
    public static final int blue_85 = 0x7f060043;
    public static final int bright_foreground_disabled_material_dark = 0x7f060044;
    public static final int bright_foreground_disabled_material_light = 0x7f060045;
    public static final int bright_foreground_inverse_material_dark = 0x7f060046;
    public static final int bright_foreground_inverse_material_light = 0x7f060047;
    public static final int bright_foreground_material_dark = 0x7f060048;
    public static final int bright_foreground_material_light = 0x7f060049;
    public static final int button_material_dark = 0x7f06004a;
    public static final int button_material_light = 0x7f06004b;
    public static final int capture_navigation_bar_color = 0x7f06004c;
    public static final int capture_status_bar_color = 0x7f06004d;
    public static final int cardview_dark_background = 0x7f06004e;
    public static final int cardview_light_background = 0x7f06004f;
    public static final int cardview_shadow_end_color = 0x7f060050;
    public static final int cardview_shadow_start_color = 0x7f060051;
    public static final int checkbox_themeable_attribute_color = 0x7f060052;
    /**
     * colorAccent through colorPrimaryDark come before color_071d38 because the uppercase 'A' and
     * 'P' sort below '_'. colorPrimary2 comes before colorPrimaryDark because '2' (0x32) is below
     * 'D' (0x44).
     */
    public static final int colorAccent = 0x7f060053;
    public static final int colorAccenta = 0x7f060054;
    public static final int colorPrimary = 0x7f060055;
    public static final int colorPrimary2 = 0x7f060056;
    public static final int colorPrimaryDark = 0x7f060057;
    public static final int color_071d38 = 0x7f060058;
    public static final int color_0c1ac27c = 0x7f060059;
    public static final int color_0c349bfe = 0x7f06005a;
    public static final int color_0c688ffd = 0x7f06005b;
    public static final int color_0cbc7ed5 = 0x7f06005c;
    public static final int color_0cfdb200 = 0x7f06005d;
    public static final int color_0cfe7e25 = 0x7f06005e;
    public static final int color_1a00a862 = 0x7f06005f;
    public static final int color_1a688ffd = 0x7f060060;
    public static final int color_1ac27c = 0x7f060061;
    /**
     * Lookups go by field name, so color_2DB176 (0x7f060062) and green_2DB176 (0x7f0600c2) are
     * separate ids even though their names share a suffix. Nothing in this class ties one to the
     * other.
     */
    public static final int color_2DB176 = 0x7f060062;
    public static final int color_349bfe = 0x7f060063;
    public static final int color_3bc8ce = 0x7f060064;
    public static final int color_41464B = 0x7f060065;
    public static final int color_688ffd = 0x7f060066;
    public static final int color_73000000 = 0x7f060067;
    /**
     * The color_ names mix cases, so suffixes starting with an uppercase letter sort ahead of
     * lowercase ones. That puts color_B0B2B4 (0x7f060068) six places before color_b1b1b1
     * (0x7f06006e), even though the two names look alike.
     */
    public static final int color_B0B2B4 = 0x7f060068;
    public static final int color_C8CBD2 = 0x7f060069;
    public static final int color_CBCCCD = 0x7f06006a;
    public static final int color_D7D7D7 = 0x7f06006b;
    public static final int color_D9D9D9 = 0x7f06006c;
    public static final int color_E5F6EF = 0x7f06006d;
    public static final int color_b1b1b1 = 0x7f06006e;
    public static final int color_bc7ed5 = 0x7f06006f;
    public static final int color_e5e5e5 = 0x7f060070;
    public static final int color_e8e8e8 = 0x7f060071;
    public static final int color_f5222d = 0x7f060072;
    public static final int color_f5b937 = 0x7f060073;
    public static final int color_fdb200 = 0x7f060074;
    public static final int color_fe4e50 = 0x7f060075;
    public static final int color_fe7e25 = 0x7f060076;
    public static final int color_ff242525 = 0x7f060077;
    public static final int color_ff3b73ff = 0x7f060078;
    public static final int color_ff4d4f = 0x7f060079;
    public static final int color_ffc53d = 0x7f06007a;
    public static final int color_ffe470 = 0x7f06007b;
    public static final int color_fff1df = 0x7f06007c;
    public static final int color_fff3f3f3 = 0x7f06007d;
    /**
     * color_primary (0x7f06007e) is a different field from colorPrimary (0x7f060055). Java names
     * are sensitive to case and underscores, so one cannot stand in for the other.
     */
    public static final int color_primary = 0x7f06007e;
    public static final int color_primary_dark = 0x7f06007f;
    public static final int color_red = 0x7f060080;
    /**
     * com_ycuwq_ entries come before the common_ entries because, after "com", '_' (0x5F) sorts
     * below 'm' (0x6D).
     */
    public static final int com_ycuwq_datepicker_divider = 0x7f060081;
    public static final int com_ycuwq_datepicker_selectedTextColor = 0x7f060082;
    public static final int common_google_signin_btn_text_dark = 0x7f060083;
    public static final int common_google_signin_btn_text_dark_default = 0x7f060084;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f060085;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f060086;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f060087;
    public static final int common_google_signin_btn_text_light = 0x7f060088;
    public static final int common_google_signin_btn_text_light_default = 0x7f060089;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f06008a;
    public static final int common_google_signin_btn_text_light_focused = 0x7f06008b;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f06008c;
    public static final int common_google_signin_btn_tint = 0x7f06008d;
    public static final int design_bottom_navigation_shadow_color = 0x7f06008e;
    public static final int design_box_stroke_color = 0x7f06008f;
    /**
     * All design_dark_default_ ids (0x7f060090 to 0x7f06009c) come before all design_default_ ids
     * (0x7f06009d to 0x7f0600a9). After "design_d", 'a' sorts below 'e'. Each set has thirteen
     * entries in the same suffix order.
     */
    public static final int design_dark_default_color_background = 0x7f060090;
    public static final int design_dark_default_color_error = 0x7f060091;
    public static final int design_dark_default_color_on_background = 0x7f060092;
    public static final int design_dark_default_color_on_error = 0x7f060093;
    public static final int design_dark_default_color_on_primary = 0x7f060094;
    public static final int design_dark_default_color_on_secondary = 0x7f060095;
    public static final int design_dark_default_color_on_surface = 0x7f060096;
    public static final int design_dark_default_color_primary = 0x7f060097;
    public static final int design_dark_default_color_primary_dark = 0x7f060098;
    public static final int design_dark_default_color_primary_variant = 0x7f060099;
    public static final int design_dark_default_color_secondary = 0x7f06009a;
    public static final int design_dark_default_color_secondary_variant = 0x7f06009b;
    public static final int design_dark_default_color_surface = 0x7f06009c;
    public static final int design_default_color_background = 0x7f06009d;
    public static final int design_default_color_error = 0x7f06009e;
    public static final int design_default_color_on_background = 0x7f06009f;
    public static final int design_default_color_on_error = 0x7f0600a0;
    public static final int design_default_color_on_primary = 0x7f0600a1;
    public static final int design_default_color_on_secondary = 0x7f0600a2;
    public static final int design_default_color_on_surface = 0x7f0600a3;
    public static final int design_default_color_primary = 0x7f0600a4;
    public static final int design_default_color_primary_dark = 0x7f0600a5;
    public static final int design_default_color_primary_variant = 0x7f0600a6;
    public static final int design_default_color_secondary = 0x7f0600a7;
    public static final int design_default_color_secondary_variant = 0x7f0600a8;
    public static final int design_default_color_surface = 0x7f0600a9;
    public static final int design_error = 0x7f0600aa;
    public static final int design_fab_shadow_end_color = 0x7f0600ab;
    public static final int design_fab_shadow_mid_color = 0x7f0600ac;
    public static final int design_fab_shadow_start_color = 0x7f0600ad;
    public static final int design_fab_stroke_end_inner_color = 0x7f0600ae;
    public static final int design_fab_stroke_end_outer_color = 0x7f0600af;
    public static final int design_fab_stroke_top_inner_color = 0x7f0600b0;
    public static final int design_fab_stroke_top_outer_color = 0x7f0600b1;
    public static final int design_icon_tint = 0x7f0600b2;
    public static final int design_snackbar_background_color = 0x7f0600b3;
    public static final int dim_foreground_disabled_material_dark = 0x7f0600b4;
    public static final int dim_foreground_disabled_material_light = 0x7f0600b5;
    public static final int dim_foreground_material_dark = 0x7f0600b6;
    public static final int dim_foreground_material_light = 0x7f0600b7;
    public static final int emui_color_gray_1 = 0x7f0600b8;
    /**
     * gray_10 sits before gray_7 because sorting compares characters, not numbers, and '1' (0x31)
     * is below '7' (0x37).
     */
    public static final int emui_color_gray_10 = 0x7f0600b9;
    public static final int emui_color_gray_7 = 0x7f0600ba;
    public static final int error_color_material_dark = 0x7f0600bb;
    public static final int error_color_material_light = 0x7f0600bc;
    public static final int foreground_material_dark = 0x7f0600bd;
    public static final int foreground_material_light = 0x7f0600be;
    /**
     * gray65 comes before gray666. The characters match until '5' (0x35) meets '6' (0x36).
     */
    public static final int gray65 = 0x7f0600bf;
    public static final int gray666 = 0x7f0600c0;
    public static final int green = 0x7f0600c1;
    public static final int green_2DB176 = 0x7f0600c2;
    public static final int green_bg = 0x7f0600c3;
    public static final int grey92 = 0x7f0600c4;
    public static final int highlighted_text_material_dark = 0x7f0600c5;
    public static final int highlighted_text_material_light = 0x7f0600c6;
    public static final int leave_calendar_ban = 0x7f0600c7;
    public static final int leave_calendar_jia = 0x7f0600c8;
    public static final int leave_calendar_xiu = 0x7f0600c9;
    public static final int material_blue_grey_800 = 0x7f0600ca;
    public static final int material_blue_grey_900 = 0x7f0600cb;
    public static final int material_blue_grey_950 = 0x7f0600cc;
    public static final int material_deep_teal_200 = 0x7f0600cd;
    public static final int material_deep_teal_500 = 0x7f0600ce;
    public static final int material_grey_100 = 0x7f0600cf;
    public static final int material_grey_300 = 0x7f0600d0;
    /**
     * The same text ordering puts material_grey_50 (0x7f0600d1) after material_grey_300 and before
     * material_grey_600.
     */
    public static final int material_grey_50 = 0x7f0600d1;
    public static final int material_grey_600 = 0x7f0600d2;
    public static final int material_grey_800 = 0x7f0600d3;
    public static final int material_grey_850 = 0x7f0600d4;
    public static final int material_grey_900 = 0x7f0600d5;
    public static final int material_on_background_disabled = 0x7f0600d6;
    public static final int material_on_background_emphasis_high_type = 0x7f0600d7;
    public static final int material_on_background_emphasis_medium = 0x7f0600d8;
    public static final int material_on_primary_disabled = 0x7f0600d9;
    public static final int material_on_primary_emphasis_high_type = 0x7f0600da;
    public static final int material_on_primary_emphasis_medium = 0x7f0600db;
    public static final int material_on_surface_disabled = 0x7f0600dc;
    public static final int material_on_surface_emphasis_high_type = 0x7f0600dd;
    public static final int material_on_surface_emphasis_medium = 0x7f0600de;
    public static final int material_on_surface_stroke = 0x7f0600df;
    public static final int material_slider_active_tick_marks_color = 0x7f0600e0;
    public static final int material_slider_active_track_color = 0x7f0600e1;
    public static final int material_slider_halo_color = 0x7f0600e2;
    public static final int material_slider_inactive_tick_marks_color = 0x7f0600e3;
    public static final int material_slider_inactive_track_color = 0x7f0600e4;
    public static final int material_slider_thumb_color = 0x7f0600e5;
    /**
     * md_btn_selected comes before md_btn_selected_dark as its prefix. Each md_ name keeps its own
     * id in the 0x7f0600e6 to 0x7f0600ec range.
     */
    public static final int md_btn_selected = 0x7f0600e6;
    public static final int md_btn_selected_dark = 0x7f0600e7;
    public static final int md_disabled_text_dark_theme = 0x7f0600e8;
    public static final int md_disabled_text_light_theme = 0x7f0600e9;
    public static final int md_divider_dark_theme = 0x7f0600ea;
    public static final int md_divider_light_theme = 0x7f0600eb;
    public static final int md_list_item_textcolor = 0x7f0600ec;
    /**
     * The mtrl_ block runs from 0x7f0600ed to 0x7f06011f, which is 51 consecutive ids.
     */
    public static final int mtrl_bottom_nav_colored_item_tint = 0x7f0600ed;
    public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f0600ee;
    public static final int mtrl_bottom_nav_item_tint = 0x7f0600ef;
    public static final int mtrl_bottom_nav_ripple_color = 0x7f0600f0;
    public static final int mtrl_btn_bg_color_selector = 0x7f0600f1;
    public static final int mtrl_btn_ripple_color = 0x7f0600f2;
    public static final int mtrl_btn_stroke_color_selector = 0x7f0600f3;
    public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f0600f4;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f0600f5;
    public static final int mtrl_btn_text_color_disabled = 0x7f0600f6;
    public static final int mtrl_btn_text_color_selector = 0x7f0600f7;
    public static final int mtrl_btn_transparent_bg_color = 0x7f0600f8;
    public static final int mtrl_calendar_item_stroke_color = 0x7f0600f9;
    public static final int mtrl_calendar_selected_range = 0x7f0600fa;
    public static final int mtrl_card_view_foreground = 0x7f0600fb;
    public static final int mtrl_card_view_ripple = 0x7f0600fc;
    public static final int mtrl_chip_background_color = 0x7f0600fd;
    public static final int mtrl_chip_close_icon_tint = 0x7f0600fe;
    public static final int mtrl_chip_ripple_color = 0x7f0600ff;
    public static final int mtrl_chip_surface_color = 0x7f060100;
    public static final int mtrl_chip_text_color = 0x7f060101;
    public static final int mtrl_choice_chip_background_color = 0x7f060102;
    public static final int mtrl_choice_chip_ripple_color = 0x7f060103;
    public static final int mtrl_choice_chip_text_color = 0x7f060104;
    public static final int mtrl_error = 0x7f060105;
    public static final int mtrl_fab_bg_color_selector = 0x7f060106;
    public static final int mtrl_fab_icon_text_color_selector = 0x7f060107;
    public static final int mtrl_fab_ripple_color = 0x7f060108;
    public static final int mtrl_filled_background_color = 0x7f060109;
    public static final int mtrl_filled_icon_tint = 0x7f06010a;
    public static final int mtrl_filled_stroke_color = 0x7f06010b;
    public static final int mtrl_indicator_text_color = 0x7f06010c;
    public static final int mtrl_navigation_item_background_color = 0x7f06010d;
    public static final int mtrl_navigation_item_icon_tint = 0x7f06010e;
    public static final int mtrl_navigation_item_text_color = 0x7f06010f;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f060110;
    public static final int mtrl_outlined_icon_tint = 0x7f060111;
    public static final int mtrl_outlined_stroke_color = 0x7f060112;
    public static final int mtrl_popupmenu_overlay_color = 0x7f060113;
    public static final int mtrl_scrim_color = 0x7f060114;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f060115;
    public static final int mtrl_tabs_icon_color_selector = 0x7f060116;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060117;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f060118;
    public static final int mtrl_tabs_ripple_color = 0x7f060119;
    public static final int mtrl_text_btn_text_color_selector = 0x7f06011a;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f06011b;
    public static final int mtrl_textinput_disabled_color = 0x7f06011c;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f06011d;
    public static final int mtrl_textinput_focused_box_stroke_color = 0x7f06011e;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f06011f;
    public static final int notification_action_color_filter = 0x7f060120;
    public static final int notification_icon_bg_color = 0x7f060121;
    public static final int notification_material_background_media_default_color = 0x7f060122;
    public static final int pb_bg = 0x7f060123;
    /**
     * pickerview_bgColor_default and pickerview_bgColor_overlay come before pickerview_bg_topbar
     * because, after "bg", 'C' (0x43) sorts below '_'.
     */
    public static final int pickerview_bgColor_default = 0x7f060124;
    public static final int pickerview_bgColor_overlay = 0x7f060125;
    public static final int pickerview_bg_topbar = 0x7f060126;
    public static final int pickerview_timebtn_nor = 0x7f060127;
    public static final int pickerview_timebtn_pre = 0x7f060128;
    public static final int pickerview_topbar_title = 0x7f060129;
    public static final int pickerview_wheelview_textcolor_center = 0x7f06012a;
    public static final int pickerview_wheelview_textcolor_divider = 0x7f06012b;
    public static final int pickerview_wheelview_textcolor_out = 0x7f06012c;
    /**
     * picture_color_20 comes before picture_color_20c064 as its prefix. picture_color_4d comes
     * before picture_color_4e4d4e because 'd' is below 'e'. The picture_color_ ids run from
     * 0x7f06012d to 0x7f060151.
     */
    public static final int picture_color_20 = 0x7f06012d;
    public static final int picture_color_20c064 = 0x7f06012e;
    public static final int picture_color_394a3e = 0x7f06012f;
    public static final int picture_color_4d = 0x7f060130;
    public static final int picture_color_4e4d4e = 0x7f060131;
    public static final int picture_color_529BeA = 0x7f060132;
    public static final int picture_color_53575e = 0x7f060133;
    public static final int picture_color_66 = 0x7f060134;
    public static final int picture_color_70 = 0x7f060135;
    public static final int picture_color_80 = 0x7f060136;
    public static final int picture_color_9b = 0x7f060137;
    public static final int picture_color_a83 = 0x7f060138;
    public static final int picture_color_aab2bd = 0x7f060139;
    public static final int picture_color_ba3 = 0x7f06013a;
    public static final int picture_color_bfe85d = 0x7f06013b;
    /**
     * picture_color_black (0x7f06013c) is independent of black (0x7f060033). The same holds for
     * picture_color_white and white, so changing one entry never touches the other.
     */
    public static final int picture_color_black = 0x7f06013c;
    public static final int picture_color_blue = 0x7f06013d;
    public static final int picture_color_e = 0x7f06013e;
    public static final int picture_color_e0ff6100 = 0x7f06013f;
    public static final int picture_color_eb = 0x7f060140;
    public static final int picture_color_ec = 0x7f060141;
    public static final int picture_color_f0 = 0x7f060142;
    public static final int picture_color_f2 = 0x7f060143;
    public static final int picture_color_fa = 0x7f060144;
    public static final int picture_color_fa632d = 0x7f060145;
    public static final int picture_color_ff572e = 0x7f060146;
    public static final int picture_color_ffd042 = 0x7f060147;
    public static final int picture_color_ffe85d = 0x7f060148;
    public static final int picture_color_grey = 0x7f060149;
    public static final int picture_color_grey_3e = 0x7f06014a;
    public static final int picture_color_half_grey = 0x7f06014b;
    public static final int picture_color_half_white = 0x7f06014c;
    public static final int picture_color_light_grey = 0x7f06014d;
    public static final int picture_color_transparent = 0x7f06014e;
    public static final int picture_color_transparent_e0db = 0x7f06014f;
    public static final int picture_color_transparent_white = 0x7f060150;
    public static final int picture_color_white = 0x7f060151;
    /**
     * picture_list_text_color and picture_preview_text_color follow every picture_color_ name
     * because "color" sorts below "list", which sorts below "preview".
     */
    public static final int picture_list_text_color = 0x7f060152;
    public static final int picture_preview_text_color = 0x7f060153;
    public static final int primary_dark_material_dark = 0x7f060154;
    public static final int primary_dark_material_light = 0x7f060155;
    public static final int primary_light2 = 0x7f060156;
    public static final int primary_material_dark = 0x7f060157;
    public static final int primary_material_light = 0x7f060158;
    public static final int primary_text_default_material_dark = 0x7f060159;
    public static final int primary_text_default_material_light = 0x7f06015a;
    public static final int primary_text_disabled_material_dark = 0x7f06015b;
    public static final int primary_text_disabled_material_light = 0x7f06015c;
    public static final int purple_200 = 0x7f06015d;
    public static final int purple_500 = 0x7f06015e;
    public static final int purple_700 = 0x7f06015f;
    public static final int radiobutton_themeable_attribute_color = 0x7f060160;
    public static final int red = 0x7f060161;
    public static final int ripple_material_dark = 0x7f060162;
    public static final int ripple_material_light = 0x7f060163;
    public static final int secondary_text_default_material_dark = 0x7f060164;
    public static final int secondary_text_default_material_light = 0x7f060165;
    public static final int secondary_text_disabled_material_dark = 0x7f060166;
    public static final int secondary_text_disabled_material_light = 0x7f060167;
    /**
     * The six select_ ids run from 0x7f060168 to 0x7f06016d, ordered by the word after "select_":
     * black, then gray, then green.
     */
    public static final int select_black_gray = 0x7f060168;
    public static final int select_gray_blue = 0x7f060169;
    public static final int select_gray_green = 0x7f06016a;
    public static final int select_gray_red = 0x7f06016b;
    public static final int select_gray_white = 0x7f06016c;
    public static final int select_green_gray = 0x7f06016d;
    /**
     * The switch_thumb_ entries order their middle words as disabled, then material, then normal,
     * each with _dark before _light. That gives six ids, 0x7f06016e to 0x7f060173.
     */
    public static final int switch_thumb_disabled_material_dark = 0x7f06016e;
    public static final int switch_thumb_disabled_material_light = 0x7f06016f;
    public static final int switch_thumb_material_dark = 0x7f060170;
    public static final int switch_thumb_material_light = 0x7f060171;
    public static final int switch_thumb_normal_material_dark = 0x7f060172;
    public static final int switch_thumb_normal_material_light = 0x7f060173;
    public static final int teal_200 = 0x7f060174;
    public static final int teal_700 = 0x7f060175;
    /**
     * These test_ names sort under 't' rather than beside mtrl_calendar_item_stroke_color
     * (0x7f0600f9), because ordering uses the whole name from its first character. They also come
     * before the text_ names since 's' is below 'x'.
     */
    public static final int test_mtrl_calendar_day = 0x7f060176;
    public static final int test_mtrl_calendar_day_selected = 0x7f060177;
    public static final int text_alarm = 0x7f060178;
    public static final int text_button = 0x7f060179;
    public static final int text_default = 0x7f06017a;
    public static final int text_tip = 0x7f06017b;
    public static final int tooltip_background_dark = 0x7f06017c;
    public static final int tooltip_background_light = 0x7f06017d;
    public static final int transparent = 0x7f06017e;
    public static final int ucrop_color_active_aspect_ratio = 0x7f06017f;
    public static final int ucrop_color_active_controls_color = 0x7f060180;
    public static final int ucrop_color_ba3 = 0x7f060181;
    public static final int ucrop_color_black = 0x7f060182;
    public static final int ucrop_color_blaze_orange = 0x7f060183;
    public static final int ucrop_color_crop_background = 0x7f060184;
    public static final int ucrop_color_default_crop_frame = 0x7f060185;
    public static final int ucrop_color_default_crop_grid = 0x7f060186;
    public static final int ucrop_color_default_dimmed = 0x7f060187;
    public static final int ucrop_color_default_logo = 0x7f060188;
    public static final int ucrop_color_ebony_clay = 0x7f060189;
    public static final int ucrop_color_ec = 0x7f06018a;
    public static final int ucrop_color_heather = 0x7f06018b;
    public static final int ucrop_color_inactive_aspect_ratio = 0x7f06018c;
    public static final int ucrop_color_inactive_controls_color = 0x7f06018d;
    public static final int ucrop_color_progress_wheel_line = 0x7f06018e;
    public static final int ucrop_color_statusbar = 0x7f06018f;
    public static final int ucrop_color_toolbar = 0x7f060190;
    public static final int ucrop_color_toolbar_widget = 0x7f060191;
    public static final int ucrop_color_white = 0x7f060192;
    public static final int ucrop_color_widget = 0x7f060193;
    public static final int ucrop_color_widget_active = 0x7f060194;
    public static final int ucrop_color_widget_background = 0x7f060195;
    public static final int ucrop_color_widget_rotate_angle = 0x7f060196;
    public static final int ucrop_color_widget_rotate_mid_line = 0x7f060197;
    public static final int ucrop_color_widget_text = 0x7f060198;
    public static final int ucrop_scale_text_view_selector = 0x7f060199;
    public static final int update_dialog_themecolor = 0x7f06019a;
    public static final int update_dialog_themecolor_alpha = 0x7f06019b;
    public static final int upsdk_blue_text_007dff = 0x7f06019c;
    public static final int upsdk_category_button_select_pressed = 0x7f06019d;
    public static final int upsdk_white = 0x7f06019e;
    /**
     * The six viewfinder_ entries take ids 0x7f06019f to 0x7f0601a4, ordered corner, frame, laser,
     * mask, result_point_color, then text_color.
     */
    public static final int viewfinder_corner = 0x7f06019f;
    public static final int viewfinder_frame = 0x7f0601a0;
    public static final int viewfinder_laser = 0x7f0601a1;
    public static final int viewfinder_mask = 0x7f0601a2;
    public static final int viewfinder_result_point_color = 0x7f0601a3;
    public static final int viewfinder_text_color = 0x7f0601a4;
    /**
     * white starts the final group. white45 and white85 come next because digits sort below '_',
     * and white_a, white_color and white_f2 follow in letter order.
     */
    public static final int white = 0x7f0601a5;
    public static final int white45 = 0x7f0601a6;
    public static final int white85 = 0x7f0601a7;
    public static final int white_a = 0x7f0601a8;
    public static final int white_color = 0x7f0601a9;
    /**
     * This field holds the last value, 0x7f0601aa, which is 2131100074. Every value lies below
     * Integer.MAX_VALUE and above zero, so none is zero or negative, and as signed ints they
     * compare in the listed order.
     */
    public static final int white_f2 = 0x7f0601aa;
}
