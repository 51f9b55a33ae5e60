/*
 * Adds an entry count to ChartDataSet and keeps its type parameter.
 */
package chart.dataset;

import entries.ChartEntry;

public interface EntryDataSet<T extends ChartEntry> extends ChartDataSet<T> {

    int getEntryCount();
}
