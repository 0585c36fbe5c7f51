/*
 * Paints month cells for a range-select calendar. The constructor prepares a fill paint for the
 * span between endpoints, and onPreviewHook sizes the scheme ring. onDrawSelected draws the
 * endpoint shapes and the in-range band. onDrawText labels the endpoints and chooses paints for
 * all other cells.
 */
package com.welraria.bjfy.customer.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zd.calendarlibrary.calendarview.RangeMonthView;
import com.zd.calendarlibrary.calendarview.CalendarDate;
import com.zd.corelibrary.utils.DisplayUtils;

public class CustomRangeMonthView extends RangeMonthView {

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

    @Override
    public boolean onDrawSelected(Canvas canvas, CalendarDate calendar, int x, int y,
                     boolean hasScheme, boolean isSelected, boolean isInRange) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Top and bottom are inset by 10 percent of mItemWidth from y and from y + mItemWidth. A
        // width of 100 at (0,0) gives 10 and 90.
        float top = y + mItemWidth * 0.1f;
        float bottom = y + mItemWidth - mItemWidth * 0.1f;
        float left = x + mItemWidth * 0.1f;
        float right = x + mItemWidth - mItemWidth * 0.1f;
        // A selected, in-range cell gets a full-width band in rangeFillPaint. A selected cell that
        // is not in range gets the left half of the band plus a rounded square. Any other cell
        // gets the right half plus the rounded square. The half-width rectangle squares off the
        // rounded corners on its side.
        if (isSelected) {
            if (isInRange) {
                canvas.drawRect(x * 1.0f, top * 1.0f,
                        (x + mItemWidth) * 1.0f, (y + mItemWidth) * 1.0f - mItemWidth * 0.1f, rangeFillPaint);
            } else {
                canvas.drawRect(x * 1.0f, top * 1.0f,
                        (x + mItemWidth * 0.5f) * 1.0f, (y + mItemWidth) * 1.0f - mItemWidth * 0.1f, this.mSelectedPaint);
                RectF rectF = new RectF(left * 1.0f, top * 1.0f,
                        right * 1.0f, bottom * 1.0f);
                canvas.drawRoundRect(rectF, DisplayUtils.INSTANCE.dpToPx(getContext(), 4f),
                        DisplayUtils.INSTANCE.dpToPx(getContext(), 4f), this.mSelectedPaint);
            }
        } else {
            canvas.drawRect((x + mItemWidth * 0.5f) * 1.0f, top * 1.0f,
                    (x + mItemWidth) * 1.0f, (y + mItemWidth) * 1.0f - mItemWidth * 0.1f, this.mSelectedPaint);
            RectF rectF = new RectF(left * 1.0f, top * 1.0f,
                    right * 1.0f, bottom * 1.0f);
            canvas.drawRoundRect(rectF, DisplayUtils.INSTANCE.dpToPx(getContext(), 4f),
                    DisplayUtils.INSTANCE.dpToPx(getContext(), 4f), this.mSelectedPaint);
        }
        // Returns false to the base view, whereas the multi-select month view returns true.
        return false;
    }

    @Override
    public void onPreviewHook() {
        // Division happens before multiplication: a min of 50 gives 50/7 = 7, so the radius is 21.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 7 * 3;
        mSchemePaint.setStyle(Paint.Style.STROKE);
        // rangeTextPaint takes the current-month lunar text size each time this hook runs.
        rangeTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
    }

    @Override
    public void onDrawScheme(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSchemePaint);
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme,
                  boolean isSelected, boolean isInRange, boolean isLast) {

        // This local baseline shadows the field: it is 80 percent of the field plus y, so a field
        // of 40 with y 100 gives 132.
        float mTextBaseLine = y + this.mTextBaseLine * 0.8f;
        int cx = x + mItemWidth / 2;

        final boolean isInRangeCalendar = isInRange(calendar);
        final boolean isEnable = !onCalendarIntercept(calendar);

        // The colour is reset on every call because the selected branches set this shared paint to
        // -1, and that colour would otherwise carry over to later cells.
        mCurMonthTextPaint.setColor(-15658735);

        if (isSelected) {
            // For selected cells, the second line depends on the range flags. An in-range cell
            // that is not last draws one fixed label, and a cell outside the range draws another.
            // The last in-range cell draws its scheme text in the selected-lunar colour.
            if (isInRange && !isLast) {
                mCurMonthTextPaint.setColor(-1);
                canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, mCurMonthTextPaint);
                mSelectedLunarTextPaint.setColor(-1);
                canvas.drawText("\u6b62", cx, mItemHeight / 3 + mTextBaseLine, mSelectedLunarTextPaint);
            } else if (!isInRange) {
                mCurMonthTextPaint.setColor(-1);
                canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, mCurMonthTextPaint);
                mSelectedLunarTextPaint.setColor(-1);
                canvas.drawText("\u8d77", cx, mItemHeight / 3 + mTextBaseLine, mSelectedLunarTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, mCurMonthTextPaint);
                mSelectedLunarTextPaint.setColor(mDelegate.getSelectedLunarTextColor());
                canvas.drawText(calendar.getScheme(), cx, mItemHeight / 3 + mTextBaseLine, mSelectedLunarTextPaint);
            }
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRangeCalendar && isEnable ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getScheme(), cx, mItemHeight / 3 + mTextBaseLine, mCurDayLunarTextPaint);
        } else {
            // For unselected cells without a scheme, today gets the current-day paints only if it
            // is enabled and in range. The lunar line uses the current-month paint for any
            // current-month date, without checking range or interception.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine,
                    calendar.isCurrentDay() && isEnable && isInRangeCalendar ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRangeCalendar && isEnable ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getScheme(), cx, mItemHeight / 3 + mTextBaseLine,
                    calendar.isCurrentDay() && isEnable && isInRangeCalendar ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }

    }
}
