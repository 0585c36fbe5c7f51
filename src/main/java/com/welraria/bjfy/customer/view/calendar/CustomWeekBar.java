/*
 * A weekday header that inflates its labels as children and highlights the child matching the
 * selected date. It relabels every child when the week start changes.
 */
package com.welraria.bjfy.customer.view.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zd.calendarlibrary.calendarview.WeekBar;
import com.zd.calendarlibrary.calendarview.CalendarDate;
import com.welraria.bjfy.customer.R;

public class CustomWeekBar extends WeekBar {

    public int selectedIndex;//选择的索引

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(-1);
    }

    @Override
    public void onDateSelected(CalendarDate calendar, int index, boolean isAdapter) {
        // Clears the old highlight before setting the new one. selectedIndex starts at 0, so the
        // first call clears the first child.
        getChildAt(selectedIndex).setSelected(false);
        int newIndex = getViewIndexByCalendar(calendar, index);
        getChildAt(newIndex).setSelected(true);
        selectedIndex = newIndex;
    }

    @Override
    public void onWeekStartChange(int lastType) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekText(i, lastType));
        }
    }

    private String getWeekText(int weekIndex, int lastType) {
        String[] arr = getContext().getResources().getStringArray(R.array.week_string_array);
        // lastType 1 maps each index straight to its array slot. lastType 2 shifts forward with
        // wrap-around (6 gives 0), and any other value shifts backward (0 gives 6).
        if (lastType == 1) {
            return arr[weekIndex];
        } else if (lastType == 2) {
            return arr[(weekIndex == 6 ? 0 : weekIndex + 1)];
        } else {
            return arr[((weekIndex == 0 ? 6 : weekIndex - 1))];
        }
    }
}
