package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's LegendEntry: one label of a legend with its colour.
 */
public class LegendEntry {
    public String label;
    public int formColor;
}
