/*
 * Paints month grid cells for a multi-select calendar. onPreviewHook sizes the scheme ring.
 * Selected cells get a rounded square and scheme dates get a stroked circle. onDrawText writes the
 * day number with the scheme text beneath it, choosing paints by selection, current day, current
 * month, range and interception.
 */
package com.welraria.bjfy.customer.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zd.calendarlibrary.calendarview.MultiMonthView;
import com.zd.calendarlibrary.calendarview.CalendarDate;
import com.zd.corelibrary.utils.DisplayUtils;

public class CustomMultiMonthView extends MultiMonthView {

    public int circleRadius;

    public CustomMultiMonthView(Context context) {
        super(context);
    }


    @Override
    public boolean onDrawSelected(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme,
                     boolean isSelected, boolean isWeekend) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The highlight is inset by 10 percent of the cell width on every side and uses the width
        // for its height too. With mItemWidth 100 at (0,0), it spans 10 to 90 on both axes.
        float top = y + mItemWidth * 0.1f;
        float bottom = y + mItemWidth - mItemWidth * 0.1f;
        float left = x + mItemWidth * 0.1f;
        float right = x + mItemWidth - mItemWidth * 0.1f;

        RectF rectF = new RectF(left * 1.0f, top * 1.0f,
                right * 1.0f, bottom * 1.0f);
        canvas.drawRoundRect(rectF, DisplayUtils.INSTANCE.dpToPx(getContext(), 4f),
                DisplayUtils.INSTANCE.dpToPx(getContext(), 4f), this.mSelectedPaint);
        return true;
    }

    @Override
    public void onPreviewHook() {
        // Integer division runs first: a min of 53 gives 53/5 = 10, so the radius is 20.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    public void onDrawScheme(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSchemePaint);
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme,
                  boolean isSelected) {

        float waitTextBaseLine = y + mTextBaseLine;

        int cx = x + mItemWidth / 2;
        final boolean isInRange = isInRange(calendar);
        final boolean isEnable = !onCalendarIntercept(calendar);
        if (isSelected) {
            // Today shows 今天 instead of its number. The day line sits mItemHeight/8 above the
            // baseline and the scheme line sits mItemHeight/5 below it, so a height of 80 moves
            // them 10 up and 16 down.
            canvas.drawText(calendar.isCurrentDay() ? "今天" : String.valueOf(calendar.getDay()),
                    cx, waitTextBaseLine - mItemHeight / 8.0f, mSelectTextPaint);

            mSelectedLunarTextPaint.setColor(mDelegate.getSelectedLunarTextColor());
            // Appending "" turns the scheme into a String even when getScheme returns null.
            canvas.drawText(calendar.getScheme() + "", cx, mItemHeight / 5.0f + waitTextBaseLine, mSelectedLunarTextPaint);

        } else {

            // For unselected cells, today always uses the current-day paint. Otherwise, only a
            // current-month date that is in range and not intercepted gets the current-month
            // paint, and every other date gets the other-month paint.
            canvas.drawText(calendar.isCurrentDay() ? "今天" : String.valueOf(calendar.getDay()),
                    cx, waitTextBaseLine - mItemHeight / 8.0f, calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() &&
                            isInRange && isEnable) ? mCurMonthTextPaint : mOtherMonthTextPaint);

            canvas.drawText(calendar.getScheme() + "", cx, mItemHeight / 5.0f + waitTextBaseLine, mOtherMonthLunarTextPaint);
        }

    }
}
