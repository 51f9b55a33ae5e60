/*
 * Stand-in for MPAndroidChart's LineDataSet (the library is not served): the entries of one chart
 * line, their label and their bounds.
 */
package com.github.mikephil.charting.data;

import java.util.List;

import components.YAxis;

public class LineDataSet {
    private final List<Entry> entries;
    private String label;
    private float yMin = Float.MAX_VALUE;
    private float yMax = -Float.MAX_VALUE;
    private float xMin = Float.MAX_VALUE;
    private float xMax = -Float.MAX_VALUE;
    private int color = 0xFF8CEAFF;

    public YAxis.AxisSide axisDependency = YAxis.AxisSide.LEFT;
    public boolean drawValues = true;
    public boolean drawCircles = true;
    public boolean drawFilled = false;
    public int fillAlpha = 85;
    public boolean highlightEnabled = true;

    public LineDataSet(List<Entry> entries, String label) {
        // A null list fails in this stub; MPAndroidChart replaces it with an empty list.
        this.entries = entries;
        this.label = label;
        notifyDataSetChanged();
    }

    /**
     * Recomputes the bounds after entries were added to the list.
     */
    public void notifyDataSetChanged() {
        yMin = xMin = Float.MAX_VALUE;
        yMax = xMax = -Float.MAX_VALUE;
        for (Entry e : entries) {
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
        }
    }

    public List<Entry> getValues() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The entry whose x is closest to the given x, or null when there is none.
     */
    public Entry getEntryForXValue(float x) {
        Entry closest = null;
        for (Entry e : entries) {
            if (closest == null || Math.abs(e.getX() - x) < Math.abs(closest.getX() - x)) {
                closest = e;
            }
        }
        return closest;
    }
}
