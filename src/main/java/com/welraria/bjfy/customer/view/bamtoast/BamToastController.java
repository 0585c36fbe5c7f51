/*
 * Keeps one shared BToast in a static field. Each display call cancels the previous toast, builds
 * a new one through BToast.make, and then shows it.
 */
package com.welraria.bjfy.customer.view.bamtoast;

import android.content.Context;

import com.welraria.bjfy.customer.view.bamtoast.btoast.BToast;

/**
 * 创建Toast控制类
 */
public class BamToastController {
    public static BToast currentToast = null;

    public BamToastController(Context context, CharSequence text, int duration, int iconType) {
        // The null check skips cancelling on the first toast ever shown.
        if (currentToast != null) {
            cancel();
        }
        currentToast = BToast.make(context, text, duration, iconType);
    }

    public static void display(Context context, CharSequence text, int duration, int iconType) {
        new BamToastController(context, text, duration, iconType).show();
    }

    public void show() {
        currentToast.show();
    }

    public void cancel() {
        currentToast.cancel();
    }
}
