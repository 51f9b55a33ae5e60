/*
 * Fixes ChartDataSet's entry type to PieEntry and adds no members.
 */
package chart.dataset;

import entries.PieEntry;

public interface ChartDataSetWrapper extends ChartDataSet<PieEntry> {}
