/*
 * Pairs a display name with a Line bean, exposed both as public fields and through getters, with
 * no checks.
 */
package com.welraria.bjfy.customer.ui.lines;

import com.welraria.bjfy.customer.net.bean.Line;

public class LineEntry {
    public String name;
    public Line line;

    public LineEntry(String name, Line line) {
        this.name = name;
        this.line = line;
    }

    public String getName() {
        return name;
    }

    public Line getLine() {
        return line;
    }
}
