/*
 * Extends DashedDataSet, keeping entry type T, with getters for filled color, normalization, fill
 * drawable and gradient.
 */
package chart.dataset;

import android.graphics.drawable.Drawable;

import entries.ChartEntry;

public interface GradientDataSet<T extends ChartEntry> extends DashedDataSet<T> {

    int getDrawFilledColor();
    boolean isNormalized();
    Drawable getFillDrawable();
    float getFillLineWidth();
    int getGradientColorCount();
}
