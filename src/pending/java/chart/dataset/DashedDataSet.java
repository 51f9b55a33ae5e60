/*
 * Extends EntryDataSet with legend visibility, vertical highlight, highlight dash effect and
 * smoothness getters.
 */
package chart.dataset;

import android.graphics.DashPathEffect;

import entries.ChartEntry;

public interface DashedDataSet<T extends ChartEntry> extends EntryDataSet<T> {

    boolean isVisibleInLegend();
    boolean isDrawVerticalHighlight();
    DashPathEffect getHighlightDashEffect();
    float getSmoothness();
}
