/*
 * Static entry point that forwards toast requests to BamToastController.
 */
package com.welraria.bjfy.customer.view.bamtoast;

import android.content.Context;

/**
 * 暴露给使用者的顶级类
 */

public class BamToast {
    public static void show(CharSequence text, int duration, int iconType, Context context) {
        BamToastController.display(context, text, duration, iconType);
    }

    public static void show(CharSequence text, Context context) {
        // Duration 0 gives a short toast, and icon type 2 selects the fail icon.
        show(text, 0, 2, context);
    }

}
