/*
 * Holds a titled group of LineEntry items plus a selection flag, the only field with a setter; the
 * constructor stores the given list without copying.
 */
package com.welraria.bjfy.customer.ui.lines;

import java.util.ArrayList;

public class LineGroup {
    public boolean selected;
    public String title;
    public String subtitle;
    public ArrayList<LineEntry> lines;

    public LineGroup(String title, String subtitle, ArrayList<LineEntry> lines, boolean selected) {
        this.title = title;
        this.subtitle = subtitle;
        this.lines = lines;
        this.selected = selected;
    }

    public ArrayList<LineEntry> getLines() {
        return lines;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only flips the flag; any view showing it is not refreshed here.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
