package com.welraria.bjfy.customer.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zd.calendarlibrary.calendarview.RangeMonthView;
import com.zd.calendarlibrary.calendarview.b;
import com.zd.corelibrary.utils.DisplayUtils;

public class CustomRangeMonthView extends RangeMonthView {

    /**
     * Created per view and configured once in the constructor.
     */
    public Paint rangeFillPaint = new Paint();
    public Paint rangeTextPaint = new Paint();
    public int circleRadius;

    public CustomRangeMonthView(Context context) {
        super(context);
        rangeFillPaint.setAntiAlias(true);
        rangeFillPaint.setStyle(Paint.Style.FILL);
        rangeFillPaint.setColor(Color.parseColor("#1A1677FF"));
        rangeTextPaint.setColor(-12018177);
        rangeTextPaint.setAntiAlias(true);
        rangeTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A selected in-range cell fills its full width. A selected out-of-range cell adds a left
     * half-rect, and an unselected cell a right half-rect, so the box joins its neighbour. Returns
     * false.
     */
    @Override
    public boolean a(Canvas canvas, b calendar, int x, int y,
                     boolean hasScheme, boolean isSelected, boolean isInRange) {
        int cx = x + q / 2;
        int cy = y + p / 2;
        float top = y + q * 0.1f;
        float bottom = y + q - q * 0.1f;
        float left = x + q * 0.1f;
        float right = x + q - q * 0.1f;
        if (isSelected) {
            if (isInRange) {
                // The band runs from 10% of q below y down to y+q minus 10% of q. With q=100 that
                // is y+10 to y+90.
                canvas.drawRect(x * 1.0f, top * 1.0f,
                        (x + q) * 1.0f, (y + q) * 1.0f - q * 0.1f, rangeFillPaint);
            } else {
                canvas.drawRect(x * 1.0f, top * 1.0f,
                        (x + q * 0.5f) * 1.0f, (y + q) * 1.0f - q * 0.1f, this.i);
                RectF rectF = new RectF(left * 1.0f, top * 1.0f,
                        right * 1.0f, bottom * 1.0f);
                canvas.drawRoundRect(rectF, DisplayUtils.INSTANCE.dpToPx(getContext(), 4f),
                        DisplayUtils.INSTANCE.dpToPx(getContext(), 4f), this.i);
            }
        } else {
            canvas.drawRect((x + q * 0.5f) * 1.0f, top * 1.0f,
                    (x + q) * 1.0f, (y + q) * 1.0f - q * 0.1f, this.i);
            RectF rectF = new RectF(left * 1.0f, top * 1.0f,
                    right * 1.0f, bottom * 1.0f);
            canvas.drawRoundRect(rectF, DisplayUtils.INSTANCE.dpToPx(getContext(), 4f),
                    DisplayUtils.INSTANCE.dpToPx(getContext(), 4f), this.i);
        }
        return false;
    }

    @Override
    public void i() {
        // Computed as min(q, p)/7*3 with integer division. For example, 100 gives 14*3 = 42.
        circleRadius = Math.min(q, p) / 7 * 3;
        h.setStyle(Paint.Style.STROKE);
        // Copies d's text size at the moment i() runs. Later changes to d are not followed.
        rangeTextPaint.setTextSize(d.getTextSize());
    }

    @Override
    public void a(Canvas canvas, b calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + q / 2, y + p / 2, circleRadius, h);
    }

    @Override
    public void a(Canvas canvas, b calendar, int x, int y, boolean hasScheme,
                  boolean isSelected, boolean isInRange, boolean isLast) {

        // The day number sits at 0.8 of r below y, and the second line p/3 under it.
        float mTextBaseLine = y + r * 0.8f;
        int cx = x + q / 2;

        final boolean isInRangeCalendar = a(calendar);
        final boolean isEnable = !b(calendar);

        // Reset on every call because the selected branches below recolour the shared paint b.
        // Without the reset, that colour would carry over to the following cells.
        b.setColor(-15658735);

        if (isSelected) {
            // A selected, in-range cell that is not last gets the first fixed label. An
            // out-of-range cell gets the second. A cell that is both in range and last shows
            // calendar.c() instead.
            if (isInRange && !isLast) {
                b.setColor(-1);
                canvas.drawText(String.valueOf(calendar.b()), cx, mTextBaseLine, b);
                e.setColor(-1);
                canvas.drawText("\u6b62", cx, p / 3 + mTextBaseLine, e);
            } else if (!isInRange) {
                b.setColor(-1);
                canvas.drawText(String.valueOf(calendar.b()), cx, mTextBaseLine, b);
                e.setColor(-1);
                canvas.drawText("\u8d77", cx, p / 3 + mTextBaseLine, e);
            } else {
                canvas.drawText(String.valueOf(calendar.b()), cx, mTextBaseLine, b);
                e.setColor(a_4.I());
                canvas.drawText(calendar.c(), cx, p / 3 + mTextBaseLine, e);
            }
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.b()), cx, mTextBaseLine, calendar.n() ? l :
                    calendar.o() && isInRangeCalendar && isEnable ? j : c_3);
            canvas.drawText(calendar.c(), cx, p / 3 + mTextBaseLine, m);
        } else {
            // Here the l paint needs n() and also in range and enabled, unlike the scheme branch.
            canvas.drawText(String.valueOf(calendar.b()), cx, mTextBaseLine,
                    calendar.n() && isEnable && isInRangeCalendar ? l :
                            calendar.o() && isInRangeCalendar && isEnable ? b : c_3);
            canvas.drawText(calendar.c(), cx, p / 3 + mTextBaseLine,
                    calendar.n() && isEnable && isInRangeCalendar ? m : calendar.o() ? d : f);
        }

    }
}
