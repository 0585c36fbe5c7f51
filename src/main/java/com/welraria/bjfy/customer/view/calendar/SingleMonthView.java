/*
 * Paints month cells for a single-select calendar. Selected dates get a rounded square inset
 * inside the cell, and scheme dates draw no mark of their own. onDrawText writes the day with the
 * scheme text a third of the cell height below it. onPreviewHook sets the selected text size to 14
 * dp and the selected lunar paint colour to -1.
 */
package com.welraria.bjfy.customer.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zd.calendarlibrary.calendarview.MonthView;
import com.zd.calendarlibrary.calendarview.CalendarDate;
import com.zd.corelibrary.utils.DisplayUtils;

public class SingleMonthView extends MonthView {

    public Paint labelPaint;

    public SingleMonthView(Context context) {
        super(context);
        new Paint();
        labelPaint = new Paint();
        labelPaint.setColor(0xFF9F9F9F);
        labelPaint.setAntiAlias(true);
        labelPaint.setStrokeWidth(dp2px(context, 2f));
        labelPaint.setFakeBoldText(true);
        dp2px(context, 18);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, CalendarDate calendar, int x, int y,
                     boolean isSelected) {

        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Uses the same 10 percent inset as the other month views: a width of 100 at (0,0) gives a
        // square from 10 to 90.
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
        mSelectTextPaint.setTextSize(dp2px(getContext(), 14f));
        int defaultPadding = Math.min(mItemWidth, mItemHeight) / 5;
        mSelectedLunarTextPaint.setColor(-1);
    }

    /**
     * The body is left empty, so scheme dates get no marker here, though onDrawText still styles
     * them.
     */
    @Override
    public void onDrawScheme(Canvas canvas, CalendarDate calendar, int x, int y) {

    }

    @Override
    public void onDrawText(Canvas canvas, CalendarDate calendar, int x, int y,
                  boolean isSelected, boolean isSchemeDate) {

        // The baseline is 80 percent of mTextBaseLine, offset by y. The second line adds
        // mItemHeight/3 using integer math, for example 80/3 = 26.
        float baselineY = mTextBaseLine * 0.8f + y;
        int cx = x + mItemWidth / 2;

        final boolean isInRange = isInRange(calendar);
        final boolean isEnable = !onCalendarIntercept(calendar);

        // isSchemeDate is tested before isSelected. A scheme date therefore always uses the
        // selected text paints and shows 今 for today, whatever its selection state.
        if (isSchemeDate) {
            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
            canvas.drawText(calendar.getScheme(), cx, baselineY + mItemHeight / 3, mSelectedLunarTextPaint);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getScheme(), cx, baselineY + mItemHeight / 3, mCurDayLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getScheme(), cx, baselineY + mItemHeight / 3,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint : calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }

    }

    /**
     * Scales by screen density and rounds half up: 18 dp at a density of 2.75 gives 49.5 + 0.5 =
     * 50 px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
