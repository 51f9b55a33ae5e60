/*
 * Stand-in for MPAndroidChart's DefaultAxisValueFormatter (the library is not served): a value
 * with a fixed number of decimals.
 */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class DefaultAxisValueFormatter extends ValueFormatter {
    public final int decimals;

    public DefaultAxisValueFormatter(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public String getFormattedValue(float value) {
        // No thousands grouping here, unlike the library's formatter.
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }
}
