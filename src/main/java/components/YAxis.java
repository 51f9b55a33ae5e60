package components;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.github.mikephil.charting.utils.Utils;

/**
 * Class representing the y-axis settings and its range settings.
 */
public class YAxis extends AxisBase {


    /**
     * AxisBase() runs implicitly first. After that, yOffset is set to 0 for this axis.
     */
    public YAxis(AxisSide axisDependency){
        this.axisDependency = axisDependency;
        this.yOffset = 0f;
    }

    public float zeroLineWidth = 1f;

    /**
     * maximum label width in dp; infinity means no limit
     */
    public float maxWidthPx = Float.POSITIVE_INFINITY;
    /**
     * the side this axis belongs to
     */
    public AxisSide axisDependency;
    public boolean drawBottomYLabels = true;
    public boolean drawTopYLabels = true;
    public int zeroLineColor = Color.GRAY;
    /**
     * extra space above the largest value, in percent of the range
     */
    public float spaceTop = 10f;



    /**
     * Unlike AxisBase, the padding is a percentage of the data range. Custom bounds are left as
     * stored, and the padding is still computed from the data.
     */
    @Override
    public void computeAxisValues(float yMin, float yMax) {

        float min = yMin;
        float max = yMax;
        float range = Math.abs(max - min);

        // Make sure the ranged is not empty
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
        }

        // Recomputed so the percentages use the widened range of 2 when the data is flat.
        range = Math.abs(max - min);

        // Calculate top and bottom margin at the axis minimum and maximum values
        float bottomSpace = range / 100f * this.spaceBottom;
        // With data 0..50 and both spaces at 10, 5 is added on each side, giving an axis of
        // -5..55.
        float topSpace = range / 100f * this.spaceTop;

        if (!this.hasCustomMinimum) {
            this.axisMinimum = min - bottomSpace;
        }

        if (!this.hasCustomMaximum) {
            this.axisMaximum = max + topSpace;
        }
        // The range is taken from the stored bounds, so custom values count. It is not widened if
        // both custom bounds are equal.
        this.axisRange = Math.abs(this.axisMinimum - this.axisMaximum);
    }

    /**
     * extra space below the smallest value, in percent of the range
     */
    public float spaceBottom = 10f;


    /**
     * Returns the width the longest label needs plus the horizontal offset on
     * both sides, limited by maxWidthPx.
     */
    public float getRequiredWidthSpace(Paint labelPaint) {

        // This changes the caller's paint, which keeps this axis' text size after the call.
        labelPaint.setTextSize(this.textSize);
        String label = getLongestLabel();

        DisplayMetrics metrics = Utils.metrics;

        int width = (int) labelPaint.measureText(label);


        float minWidth = width + this.xOffset * 2f;
        float maxWidth = this.maxWidthPx;

        // Only a finite positive limit is converted from dp. Infinity or a value <= 0 leaves the
        // measured width unlimited.
        if (maxWidth > 0.0 && maxWidth != Float.POSITIVE_INFINITY) {
            maxWidth = Utils.convertDpToPixel(maxWidth);
        }

        // A 40 px label with 5 px offsets needs 50 px, cut down to the limit if that is smaller.
        return Math.max(0f, Math.min(minWidth, maxWidth > 0.0 ? maxWidth : minWidth));
    }

    public int yLabelPosition = 1;

    public boolean isDrawable() {
        return enabled && drawGridLines && (yLabelPosition == 1);
    }


    public enum AxisSide {
        LEFT, RIGHT
    }
}
