package com.welraria.bjfy.customer.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zd.calendarlibrary.calendarview.MonthView;
import com.zd.calendarlibrary.calendarview.b;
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

    /**
     * Rounded box inset by 10% of q, with 4dp corners. With q=100 at the origin it spans 10 to 90.
     */
    @Override
    public boolean a(Canvas canvas, b calendar, int x, int y,
                     boolean isSelected) {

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
        // Text size is set in pixels converted from 14dp, so it follows screen density.
        k.setTextSize(dp2px(getContext(), 14f));
        int defaultPadding = Math.min(q, p) / 5;
        e.setColor(-1);
    }

    /**
     * Draws nothing, so no scheme background appears.
     */
    @Override
    public void a(Canvas canvas, b calendar, int x, int y) {

    }

    /**
     * isSchemeDate is checked before isSelected, so a selected scheme date still uses k and e.
     */
    @Override
    public void a(Canvas canvas, b calendar, int x, int y,
                  boolean isSelected, boolean isSchemeDate) {

        // The day number sits at 0.8 of r below y, and the second line p/3 under it.
        float baselineY = r * 0.8f + y;
        int cx = x + q / 2;

        final boolean isInRange = a(calendar);
        final boolean isEnable = !b(calendar);

        if (isSchemeDate) {
            canvas.drawText(calendar.n() ? "今" : String.valueOf(calendar.b()), cx, baselineY, k);
            canvas.drawText(calendar.c(), cx, baselineY + p / 3, e);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.b()), cx, baselineY, calendar.n() ? l :
                    calendar.o() && isInRange && isEnable ? j : c_3);
            canvas.drawText(calendar.c(), cx, baselineY + p / 3, m);
        } else {
            canvas.drawText(String.valueOf(calendar.b()), cx, baselineY, calendar.n() ? l :
                    calendar.o() && isInRange && isEnable ? b : c_3);
            canvas.drawText(calendar.c(), cx, baselineY + p / 3,
                    calendar.n() ? m : calendar.o() && isInRange && isEnable ? d : f);
        }

    }

    /**
     * Rounds to the nearest pixel. At density 2.75, 2dp gives (int)(5.5 + 0.5) = 6.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
