/*
 * Extends GradientDataSet with T fixed to ChartEntry and adds stack queries, alpha, gradient
 * color, border and line widths, stepped and cubic drawing flags, a drawing id and a form-line
 * dash effect.
 */
package chart.dataset;

import android.graphics.DashPathEffect;

import androidx.constraintlayout.widget.R$id;

import entries.ChartEntry;

public interface StackedDataSet extends GradientDataSet<ChartEntry> {

    boolean isStacked();
    int getStackSize();
    int getStackIndex(int index);
    int getAlpha();
    int getGradientColor();
    float getBarBorderWidth();
    float getHighlightLineWidth();
    float getFormLineWidth();
    boolean isDrawStepped();
    boolean isDrawCubic();

    R$id getDrawingId();
    DashPathEffect getFormLineDashEffect();
}
