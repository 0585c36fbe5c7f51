package com.welraria.bjfy.customer.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zd.calendarlibrary.calendarview.RangeWeekView;
import com.zd.calendarlibrary.calendarview.b;

public class CustomRangeWeekView extends RangeWeekView {

    public int circleRadius;

    public CustomRangeWeekView(Context context) {
        super(context);
    }

    /**
     * Bands are 2*circleRadius tall and centred at p/2. A selected out-of-range cell adds a left
     * half band, an unselected in-range cell adds a right half band. Returns false.
     */
    @Override
    public boolean a(Canvas canvas, b calendar, int x, boolean hasScheme, boolean isSelected, boolean isInRange) {
        int cx = x + q / 2;
        int cy = p / 2;
        if (isSelected) {
            if (isInRange) {
                canvas.drawRect(x, cy - circleRadius, x + q, cy + circleRadius, this.i);
            } else {
                canvas.drawRect(x, cy - circleRadius, cx, cy + circleRadius, this.i);
                canvas.drawCircle(cx, cy, circleRadius, this.i);
            }
        } else {
            if (isInRange) {
                canvas.drawRect(cx, cy - circleRadius, x + q, cy + circleRadius, this.i);
            }
            canvas.drawCircle(cx, cy, circleRadius, this.i);
        }
        return false;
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

        // Week rows have no y, so the baseline is r itself.
        float waitBaseLine = this.r;

        final int cx = x + q / 2;

        final boolean isInRange = a(calendar);
        final boolean isEnable = !b(calendar);

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.b()), cx, waitBaseLine, k);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.b()), cx, waitBaseLine, calendar.n() ? l :
                    calendar.o() && isInRange && isEnable ? j : c_3);

        } else {
            canvas.drawText(String.valueOf(calendar.b()), cx, waitBaseLine, calendar.n() ? l :
                    calendar.o() && isInRange && isEnable ? b : c_3);
        }

    }
}
