package components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Base class of all axes. It holds the label entries, their formatting and
 * the value range of the axis.
 */
public abstract class AxisBase extends ComponentBase {


    /**
     * Sizes are converted from dp here, so they follow screen density. They replace the raw pixel
     * offsets from ComponentBase.
     */
    public AxisBase() {

        super();
        this.textSize = Utils.convertDpToPixel(10f);
        this.xOffset = Utils.convertDpToPixel(5f);
        this.yOffset = Utils.convertDpToPixel(5f);
        this.limitLines = new ArrayList<>();
    }
    /**
     * custom formatter that is used instead of the auto-formatter if set
     */
    public ValueFormatter valueFormatter;
    /**
     * the actual array of entries
     */
    public float[] entries = new float[]{};
    /**
     * the number of decimal digits used by the default formatter
     */
    public int decimals;
    /**
     * the number of label entries the axis should have, default 6
     */
    public int labelCount = 6;
    public float granularity = 1f;
    public boolean granularityEnabled = false;
    /**
     * if true, the set number of labels will be forced
     */
    public boolean forceLabels = false;
    public boolean drawAxisLine = true;
    public boolean drawLabels = true;
    public int axisLineColor = Color.GRAY;
    public float axisLineWidth = 1f;
    public float gridLineWidth = 1f;
    public DashPathEffect gridDashPathEffect = null;
    public boolean drawLimitLines = true;
    public boolean showOnlyMinMax = false;
    public boolean drawGridLines = true;
    public int gridColor = Color.GRAY;
    public int entryCount;
    /**
     * Extra spacing for `axisMinimum` to be added to automatically calculated
     * `axisMinimum`
     */
    public float spaceMin = 0f;
    /**
     * Extra spacing for `axisMaximum` to be added to automatically calculated
     * `axisMaximum`
     */
    public float spaceMax = 0f;
    /**
     * While true, computeAxisValues keeps the stored axisMinimum and ignores both dataMin and
     * spaceMin.
     */
    public boolean hasCustomMinimum = false;
    /**
     * the top axis value
     */
    public float axisMaximum = 0;
    /**
     * Set by setAxisMaximum. While true, computeAxisValues keeps the stored axisMaximum and
     * ignores both dataMax and spaceMax.
     */
    public boolean hasCustomMaximum = false;
    /**
     * the bottom axis value
     */
    public float axisMinimum = 0;
    /**
     * the total range of values this axis covers
     */
    public float axisRange = 0f;

    /**
     * array of limitlines that can be set for the axis
     */
    public List<ComponentItem> limitLines;

    /**
     * Calculates the minimum, maximum and range values of the axis with the given
     * minimum and maximum values from the chart data.
     *
     * @param dataMin the minimum value according to chart data
     * @param dataMax the maximum value according to chart data
     */
    public void computeAxisValues(float dataMin, float dataMax) {

        float min = dataMin;
        float max = dataMax;

        // A custom bound is used as it is, without the extra spacing.
        if (this.hasCustomMinimum) {
            min = this.axisMinimum;
        } else {
            min = min - this.spaceMin;
        }

        if (this.hasCustomMaximum) {
            max = this.axisMaximum;
        } else {
            max = max + this.spaceMax;
        }

        float range = Math.abs(max - min);

        // Make sure the ranged is not empty
        if (range == 0f) {
            // Widens a flat range by one unit each way: data 5..5 gives an axis of 4..6 and a
            // range of 2. This also runs when both bounds are custom and equal, and then
            // overwrites them.
            max = max + 1f;
            min = min - 1f;
        }


        this.axisMinimum = min;
        this.axisMaximum = max;

        // abs keeps the range positive even when a custom minimum lies above the maximum.
        this.axisRange = Math.abs(max - min);

    }


    /**
     * Returns the formatted string label at the specified position of the axis.
     *
     * @param index position of the entry
     * @return the formatted label, or an empty string for an invalid position
     */
    public String getFormattedLabel(int index) {
        if (index < 0 || index >= entries.length)
            return "";
        else
            return getValueFormatter().getFormattedValue(entries[index], this);
    }


    /**
     * Returns the longest formatted label (in terms of characters), this axis
     * contains.
     *
     * @return the longest formatted label
     */
    public String getLongestLabel() {

        String longest = "";

        for (int i = 0; i < entries.length; i++) {
            String text = getFormattedLabel(i);

            // Only a strictly longer text replaces the current one, so a tie keeps the earlier
            // label. An empty entries array gives "".
            if (text != null && longest.length() < text.length())
                longest = text;
        }

        return longest;
    }


    /**
     * Returns the ValueFormatter that is used for this axis.
     * Sets the default ValueFormatter if no one has been set or the set one
     * uses other decimals than this axis.
     */
    public ValueFormatter getValueFormatter() {

        // A default formatter is rebuilt whenever decimals has changed since it was made. A
        // formatter of another type is never replaced.
        if (this.valueFormatter == null || (valueFormatter instanceof DefaultAxisValueFormatter &&
                ((DefaultAxisValueFormatter) valueFormatter).decimals != this.decimals))
            this.valueFormatter = new DefaultAxisValueFormatter(this.decimals);
        return this.valueFormatter;
    }

    /**
     * sets the number of label entries for the axis max = 25, min = 2
     *
     * @param count
     * @param force if enabled, the set label count will be forced, meaning that the exact
     *              specified count of labels will be drawn and evenly distributed
     *              alongside the axis - but the labels may not really be understandable
     *              then anymore, use only if you know what you are doing
     */
    public void setLabelCount(int count, boolean force) {

        // Clamps to 2..25, so 30 becomes 25 and 0 becomes 2.
        if (count > 25)
            count = 25;
        if (count < 2)
            count = 2;

        this.labelCount = count;
        this.forceLabels = false;

        this.forceLabels = force;
    }

    /**
     * Fixes the axis maximum instead of taking it from the data.
     */
    public void setAxisMaximum(float max) {
        this.hasCustomMaximum = true;
        this.axisMaximum = max;
        // Updates the range at once from the current minimum. The next computeAxisValues call
        // recomputes it.
        this.axisRange = Math.abs(max - this.axisMinimum);
    }

    /**
     * Takes the axis maximum from the data again.
     */
    public void resetAxisMaximum() {
        // axisMaximum keeps its old value until the next computeAxisValues call replaces it with
        // the data maximum plus spaceMax.
        this.hasCustomMaximum = false;
    }
}
