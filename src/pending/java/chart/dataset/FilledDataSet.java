/*
 * Adds fill color and draw mode to the raw DashedDataSet type.
 */
package chart.dataset;

public interface FilledDataSet extends DashedDataSet {

    int getFillColor();
    int getDrawMode();
}
