/*
 * Stand-in for MPAndroidChart's DefaultValueFormatter (the library is not served): a value with a
 * fixed number of decimals.
 */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class DefaultValueFormatter extends ValueFormatter {
    public final int decimals;

    public DefaultValueFormatter(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }
}
