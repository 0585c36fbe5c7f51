/*
 * Paints week-row cells for a single-select calendar. The constructor gives the selected, scheme
 * and ring paints one shared solid blur filter and puts the view in a software layer.
 * onPreviewHook sizes the two radii and the selected text. onDrawSelected draws a blurred disc
 * plus a ring, and onDrawText writes the day or a label and strikes through intercepted dates.
 */
package com.welraria.bjfy.customer.view.calendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.zd.calendarlibrary.calendarview.WeekView;
import com.zd.calendarlibrary.calendarview.CalendarDate;

public class SingleWeekView extends WeekView {

    public Paint ringPaint;//选中圆环
    public Paint linePaint;//斜线
    public int lineMargin;
    public int outRadius;
    public int innerRadius;

    public SingleWeekView(Context context) {
        super(context);

        ringPaint = new Paint();
        linePaint = new Paint();

        // The software layer lets the blur mask filters render, which hardware-accelerated drawing
        // has not always supported. Each later setLayerType call only swaps the layer paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        BlurMaskFilter maskFilterSelected = new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID);
        mSelectedPaint.setMaskFilter(maskFilterSelected);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemePaint);
        mSchemePaint.setMaskFilter(maskFilterSelected);

        ringPaint.setAntiAlias(true);
        // The ring colour is copied once from mSchemePaint here, so later changes to that paint do
        // not reach it.
        ringPaint.setColor(mSchemePaint.getColor());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dp2px(context, 1));
        setLayerType(View.LAYER_TYPE_SOFTWARE, ringPaint);
        ringPaint.setMaskFilter(maskFilterSelected);

        linePaint.setColor(0xFF9F9F9F);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(dp2px(context, 2f));
        linePaint.setFakeBoldText(true);
        lineMargin = dp2px(context, 18);
    }


    @Override
    public boolean onDrawSelected(Canvas canvas, CalendarDate calendar, int x, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, outRadius, this.mSelectedPaint);
        canvas.drawCircle(cx, cy, innerRadius, ringPaint);
        return true;
    }

    @Override
    public void onPreviewHook() {
        // With a min of 60, outRadius = 60/6*2 = 20 and innerRadius = 60/5*2 = 24, so the stroked
        // ring sits outside the filled disc.
        outRadius = Math.min(mItemWidth, mItemHeight) / 6 * 2;
        innerRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSelectTextPaint.setTextSize(dp2px(getContext(), 17));
    }

    @Override
    public void onDrawScheme(Canvas canvas, CalendarDate calendar, int x) {

    }

    @Override
    public void onDrawText(Canvas canvas, CalendarDate calendar, int x,
                  boolean isSelected, boolean isSelectedCalendar) {

        // The text sits 1 dp above the base baseline.
        float baselineY = mTextBaseLine - dp2px(getContext(), 1);
        int cx = x + mItemWidth / 2;
        // isSelectedCalendar is checked before isSelected and shows 今 for today and 选 otherwise,
        // in the selected text paint. The other branches show 今 for today and the day number for
        // other dates.
        if (isSelectedCalendar) {
            canvas.drawText(calendar.isCurrentDay() ? "今" : "选", cx, baselineY, mSelectTextPaint);
        } else if (isSelected) {
            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
        // Intercepted dates get a diagonal line from top-left to bottom-right, inset by lineMargin
        // (18 dp) at each end.
        if (onCalendarIntercept(calendar)) {
            canvas.drawLine(x + lineMargin, lineMargin, x + mItemWidth - lineMargin, mItemHeight - lineMargin, linePaint);
        }
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
