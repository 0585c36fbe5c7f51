/*
 * Integer ids for the app's drawable resources; each value names a resource to load through the
 * resource system and holds no image data.
 */
package com.wellenix.xnfc;

public final class R$drawable {
    public static final int btn_ripple_bg = 2131230940;
    public static final int button_bg_blue = 2131230941;
    public static final int ic_app_main = 2131230984;
    public static final int ic_menu_about = 2131230990;
    public static final int ic_menu_clear = 2131230991;
    public static final int ic_menu_help = 2131230992;
    public static final int shouji = 2131231494;
    public static final int tab_bottom = 2131231503;
}
