/*
 * Paints week-row cells for a multi-select calendar. A week has a single row, so no y is passed
 * and the vertical centre is always mItemHeight/2. Selected and scheme dates get circles with the
 * radius set in onPreviewHook, and onDrawText writes only the day number.
 */
package com.welraria.bjfy.customer.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zd.calendarlibrary.calendarview.MultiWeekView;
import com.zd.calendarlibrary.calendarview.CalendarDate;

/**
 * 自定义周视图
 */

public class CustomMultiWeekView extends MultiWeekView {

    public int circleRadius;

    public CustomMultiWeekView(Context context) {
        super(context);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme, boolean isSelected,
                     boolean isWeekend) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // Draws a filled circle centred in the cell. circleRadius stays 0 until onPreviewHook sets
        // it.
        canvas.drawCircle(cx, cy, circleRadius, this.mSelectedPaint);
        return true;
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
        final boolean isEnable = !onCalendarIntercept(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, waitBaseLine, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, waitBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && isEnable ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, waitBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
