package com.welraria.bjfy.customer.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zd.calendarlibrary.calendarview.MultiWeekView;
import com.zd.calendarlibrary.calendarview.b;

/**
 * 自定义周视图
 */

public class CustomMultiWeekView extends MultiWeekView {

    public int circleRadius;

    public CustomMultiWeekView(Context context) {
        super(context);
    }

    @Override
    public boolean a(Canvas canvas, b calendar, int x, boolean hasScheme, boolean isSelected,
                     boolean isWeekend) {
        // Week rows have no y, so the circle is centred vertically at p/2.
        int cx = x + q / 2;
        int cy = p / 2;
        canvas.drawCircle(cx, cy, circleRadius, this.i);
        return true;
    }

    @Override
    public void h() {
        // Computed as min(q, p)/5*2 with integer division. For example, 93 gives 36.
        circleRadius = Math.min(q, p) / 5 * 2;
        h.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void a(Canvas canvas, b calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + q / 2, p / 2, circleRadius, h);
    }

    @Override
    public void a(Canvas canvas, b calendar, int x, boolean hasScheme, boolean isSelected) {

        float waitBaseLine = this.r;

        final int cx = x + q / 2;
        final boolean isInRange = a(calendar);
        final boolean isEnable = !b(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.b()), cx, waitBaseLine, k);
        } else if (hasScheme) {
            // A scheme date differs from a plain date only by using j instead of b for the
            // in-range, enabled case.
            canvas.drawText(String.valueOf(calendar.b()), cx, waitBaseLine,
                    calendar.n() ? l :
                            calendar.o() && isInRange && isEnable ? j : c_3);

        } else {
            canvas.drawText(String.valueOf(calendar.b()), cx, waitBaseLine, calendar.n() ? l :
                    calendar.o() && isInRange && isEnable ? b : c_3);
        }
    }
}
