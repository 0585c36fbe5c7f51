/*
 * Integer ids for the app's color resources, in Android's generated R class form; each value
 * identifies a resource, it is not a color.
 */
package com.wellenix.xnfc;

public final class R$color {
    public static final int bg_default = 2131099698;
    public static final int colorPrimary2 = 2131099734;
    public static final int primary_light2 = 2131099990;
    public static final int text_alarm = 2131100024;
    public static final int text_button = 2131100025;
    public static final int text_default = 2131100026;
    public static final int text_tip = 2131100027;
    public static final int white_color = 2131100073;
}
