/*
 * Adds highlight, visible-count and legend-label getters to the raw EntryDataSet.
 */
package chart.dataset;

public interface MaxVisibleDataSet extends EntryDataSet {

    boolean isDrawHighlight();

    int getMaxVisibleCount();
    String[] getLegendLabels();
}
