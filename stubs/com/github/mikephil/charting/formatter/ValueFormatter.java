/*
 * Stand-in for MPAndroidChart's ValueFormatter (the library is not served): turns a value into
 * the text of an axis label.
 */
package com.github.mikephil.charting.formatter;

import components.AxisBase;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getFormattedValue(float value, AxisBase axis) {
        return getAxisLabel(value, axis);
    }
}
