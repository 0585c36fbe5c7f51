/*
 * Builds a centred custom toast from an inflated layout that holds an icon and a text view. The
 * toast, inflater and views live in static fields, and every make call overwrites them. init
 * cancels the last toast and creates and fills a new one, then make picks the icon and duration
 * and returns the toast. show and cancel catch and print any exception instead of throwing it.
 */
package com.welraria.bjfy.customer.view.bamtoast.btoast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welraria.bjfy.customer.R;

public class BToast extends Toast {

    public static BToast toast;
    public static LayoutInflater inflater;
    public static View view;
    public static TextView textView;
    public static ImageView imageView;

    public BToast(Context context) {
        super(context);
    }

    public static BToast make(Context context, CharSequence text, final int duration, int iconType) {
        BToast.init(context, text);
        // 0: 无图标, 1: 成功图标, 2/3: 失败图标
        switch (iconType) {
            case 0:
                imageView.setVisibility(View.GONE);
                break;
            case 1:
                imageView.setBackgroundResource(R.drawable.icon_toast_successful);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageView.setBackgroundResource(R.drawable.icon_toast_fail);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 3:
                imageView.setBackgroundResource(R.drawable.icon_toast_fail);
                imageView.setVisibility(View.VISIBLE);
                break;
        }
        // Any value other than Toast.LENGTH_LONG falls back to the short duration.
        if (duration == Toast.LENGTH_LONG) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        return toast;

    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context, CharSequence text) {
        try {
            // Cancels the toast from the previous call before the static fields are replaced, so
            // the old toast is dismissed rather than left showing.
            dismiss();
            toast = new BToast(context);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.toast_layout, null);
            imageView = view.findViewById(R.id.toast_img);
            textView = view.findViewById(R.id.toast_text);
            textView.setText(text);
            toast.setView(view);
            // The toast is centred, with a y offset of 70 pixels.
            toast.setGravity(Gravity.CENTER, 0, 70);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismiss() {
        if (toast != null) {
            toast.cancel();
        }
    }

}
