/*
 * Integer ids for the app's dimension resources; each value has to be resolved through the
 * resource system to get an actual size.
 */
package com.wellenix.xnfc;

public final class R$dimen {
    public static final int btn_height = 2131165276;
    public static final int btn_margin = 2131165277;
    public static final int btn_width = 2131165278;
    public static final int pnl_margin = 2131165577;
    public static final int text_big = 2131165583;
    public static final int text_middle = 2131165584;
    public static final int text_small = 2131165585;
}
