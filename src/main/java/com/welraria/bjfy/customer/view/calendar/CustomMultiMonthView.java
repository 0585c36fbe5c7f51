package com.welraria.bjfy.customer.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zd.calendarlibrary.calendarview.MultiMonthView;
import com.zd.calendarlibrary.calendarview.b;
import com.zd.corelibrary.utils.DisplayUtils;

public class CustomMultiMonthView extends MultiMonthView {

    public int circleRadius;

    public CustomMultiMonthView(Context context) {
        super(context);
    }


    /**
     * Rounded box inset by 10% of q on each side. With x=0, y=0 and q=100 it spans 10 to 90, with
     * 4dp corners.
     */
    @Override
    public boolean a(Canvas canvas, b calendar, int x, int y, boolean hasScheme,
                     boolean isSelected, boolean isWeekend) {
        int cx = x + q / 2;
        int cy = y + p / 2;
        float top = y + q * 0.1f;
        float bottom = y + q - q * 0.1f;
        float left = x + q * 0.1f;
        float right = x + q - q * 0.1f;

        RectF rectF = new RectF(left * 1.0f, top * 1.0f,
                right * 1.0f, bottom * 1.0f);
        canvas.drawRoundRect(rectF, DisplayUtils.INSTANCE.dpToPx(getContext(), 4f),
                DisplayUtils.INSTANCE.dpToPx(getContext(), 4f), this.i);
        return true;
    }

    @Override
    public void i() {
        // Integer division runs before the multiply. With a minimum of 93 this gives 93/5*2 = 36,
        // not 37.2.
        circleRadius = Math.min(q, p) / 5 * 2;
        h.setStyle(Paint.Style.STROKE);

    }

    @Override
    public void a(Canvas canvas, b calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + q / 2, y + p / 2, circleRadius, h);
    }

    /**
     * When calendar.n() is true, the label "今天" replaces the day number.
     */
    @Override
    public void a(Canvas canvas, b calendar, int x, int y, boolean hasScheme,
                  boolean isSelected) {

        float waitTextBaseLine = y + r;

        int cx = x + q / 2;
        final boolean isInRange = a(calendar);
        final boolean isEnable = !b(calendar);
        if (isSelected) {
            // The day number sits p/8 above the baseline and the second line p/5 below it. With
            // p=80 that is 10 above and 16 below.
            canvas.drawText(calendar.n() ? "今天" : String.valueOf(calendar.b()),
                    cx, waitTextBaseLine - p / 8.0f, k);

            e.setColor(a_4.I());
            canvas.drawText(calendar.e() + "", cx, p / 5.0f + waitTextBaseLine, f);

        } else {

            // Paint priority is l when n() is true, b when o() is true and the date is in range
            // and enabled, otherwise c_3.
            canvas.drawText(calendar.n() ? "今天" : String.valueOf(calendar.b()),
                    cx, waitTextBaseLine - p / 8.0f, calendar.n() ? l : (calendar.o() &&
                            isInRange && isEnable) ? b : c_3);

            canvas.drawText(calendar.e() + "", cx, p / 5.0f + waitTextBaseLine, f);
        }

    }
}
