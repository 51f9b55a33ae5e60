/*
 * Declares the base contract that every data-set interface in this package extends, generic over a
 * ChartEntry subtype T so entry lookups by index, x value, x and y, or pixel position with a
 * rounding mode return that type. The other members are getters for colors, label, circle, line,
 * fill, dash, highlight and value-text styling, plus calcMinMax over a start and end.
 */
package chart.dataset;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import java.util.List;

import axis.ChartAxis;
import chartutil.DataFormatter;
import entries.ChartEntry;
import entries.EntrySet;
import formatter.ValueFormatter;

public interface ChartDataSet<T extends ChartEntry> {

    void calcMinMax(float start, float end);

    int getEntryIndex(T e);
    int getIndexForXValue(int xValue);
    List<Integer> getColors();
    int getColor();
    int getColorCount();
    int getColorAt(int index);

    String getLabel();
    float getCircleSize();
    boolean isDrawCircleHole();
    ChartAxis.AxisDependency getAxisDependency();
    float getFillAlpha();
    DashPathEffect getDashPathEffect();
    int getHighLightColor();
    float getLineWidth();
    float getCircleRadius();

    boolean isDrawIcons();
    boolean isVisible();
    boolean isHighlightEnabled();
    boolean isDashedLine();
    float getValueTextSize();
    void setFormatter(ValueFormatter f);
    DataFormatter getFormatter();
    ValueFormatter getValueFormatter();
    Typeface getValueTypeface();
    T getEntryForIndex(int i);
    float getYMin();
    float getYMax();

    List<T> getEntriesForXValue(float x);
    T getEntryForXY(float x, float y);
    T getEntryForPixels(float x, float y, EntrySet.Rounding rounding);
}
