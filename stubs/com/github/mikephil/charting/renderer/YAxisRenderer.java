package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

/**
 * Stand-in for MPAndroidChart's y-axis renderer: the paint of the axis labels.
 */
public class YAxisRenderer {
    public final Paint axisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
}
