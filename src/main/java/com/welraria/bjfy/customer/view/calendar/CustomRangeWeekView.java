/*
 * Paints week-row cells for a range-select calendar. It draws a band 2 × circleRadius tall around
 * the row centre to join the endpoints, filled circles at the endpoints and stroked scheme rings.
 * The only text it writes is the day number.
 */
package com.welraria.bjfy.customer.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zd.calendarlibrary.calendarview.RangeWeekView;
import com.zd.calendarlibrary.calendarview.CalendarDate;

public class CustomRangeWeekView extends RangeWeekView {

    public int circleRadius;

    public CustomRangeWeekView(Context context) {
        super(context);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme, boolean isSelected, boolean isInRange) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // A selected cell in range fills the whole cell width. A selected cell out of range fills
        // the left half and caps it with a circle. Any other cell gets a circle, with the right
        // half filled first when it is in range. With a height of 100 and a radius of 20, the band
        // spans y 30 to 70.
        if (isSelected) {
            if (isInRange) {
                canvas.drawRect(x, cy - circleRadius, x + mItemWidth, cy + circleRadius, this.mSelectedPaint);
            } else {
                canvas.drawRect(x, cy - circleRadius, cx, cy + circleRadius, this.mSelectedPaint);
                canvas.drawCircle(cx, cy, circleRadius, this.mSelectedPaint);
            }
        } else {
            if (isInRange) {
                canvas.drawRect(cx, cy - circleRadius, x + mItemWidth, cy + circleRadius, this.mSelectedPaint);
            }
            canvas.drawCircle(cx, cy, circleRadius, this.mSelectedPaint);
        }
        // Returns false to the base view.
        return false;
    }

    @Override
    public void onPreviewHook() {
        // Integer division runs first: a min of 48 gives 48/5 = 9, so the radius is 18.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawScheme(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, circleRadius, mSchemePaint);
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme, boolean isSelected) {

        float waitBaseLine = this.mTextBaseLine;

        final int cx = x + mItemWidth / 2;

        final boolean isInRange = isInRange(calendar);
        // Intercepted dates fall to the other-month paint unless they are today.
        final boolean isEnable = !onCalendarIntercept(calendar);

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, waitBaseLine, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, waitBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, waitBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

    }
}
