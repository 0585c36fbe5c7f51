/*
 * A ViewPager that leaves horizontal drags on a CombinedChart to the chart instead of paging, and
 * that switches pages without animation whenever the one-argument setCurrentItem is used.
 */
package com.welraria.bjfy.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.CombinedChart;

/**
 * 图表子控件自行处理水平滑动的ViewPager，切换页面时不带动画。
 */
public class HorizontalCanScrollViewPager extends ViewPager {

    public HorizontalCanScrollViewPager(Context context) {
        this(context,null);
    }

    public HorizontalCanScrollViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning true reports that the chart can scroll in direction dx, so a drag that starts
        // on it stays with the chart and does not turn the page.
        if (v instanceof CombinedChart) {
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }

    }
    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always passes false for smooth scrolling, so callers get an
        // instant jump.
        super.setCurrentItem(item, false);
    }

}
