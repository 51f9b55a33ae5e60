/*
 * Keeps chart settings and draws lines, axes, legend and description onto a plain View, far short
 * of MPAndroidChart's chart: there is no zooming, panning, fling, animation or value marker here,
 * and the two scale flags are stored and returned but never read by the drawing or touch code.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Utils;

import components.Description;
import components.Legend;
import components.XAxis;
import components.YAxis;

/**
 * Stand-in for MPAndroidChart's LineChart (not served): draws the data sets of a LineData as lines
 * against a left and a right y-axis, fills the ones that ask for it, labels the x-axis with its
 * value formatter, shows a legend and the description, and highlights the point under a tap or a
 * drag, telling the selection and gesture listeners.
 */
public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisSide.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisSide.RIGHT);
    private final YAxisRenderer rendererLeftYAxis = new YAxisRenderer();
    private final YAxisRenderer rendererRightYAxis = new YAxisRenderer();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint formPaint = new Paint();

    private LineData data;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private String noDataText = "No chart data available.";
    private float minOffset = Utils.convertDpToPixel(15f);
    private float extraTopOffset;
    private float extraBottomOffset;
    private float extraLeftOffset;
    private float extraRightOffset;
    /**
     * Gray here, where the library's default no-data color is orange.
     */
    private int noDataTextColor = Color.GRAY;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private Highlight highlighted;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Utils.convertDpToPixel(1.5f));
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    /**
     * Returns pixels, since setMinOffset converts from dp when storing; the library keeps and
     * returns the dp value as set and converts only when laying out.
     */
    public float getMinOffset() {
        return minOffset;
    }

    public void setMinOffset(float offset) {
        minOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = Utils.convertDpToPixel(offset);
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return rendererLeftYAxis;
    }

    public YAxisRenderer getRendererRightYAxis() {
        return rendererRightYAxis;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public Highlight getHighlighted() {
        return highlighted;
    }

    /**
     * Recomputes the data ranges and the axes after the data changed.
     */
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        data.notifyDataChanged();
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
        }
        xAxis.computeAxisValues(xMin, xMax);
        xAxis.entries = labelPositions(xAxis);
        computeYAxis(axisLeft);
        computeYAxis(axisRight);
        invalidate();
    }

    private void computeYAxis(YAxis axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (set.axisDependency == axis.axisDependency && set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        axis.computeAxisValues(min, max);
        axis.entries = labelPositions(axis);
    }

    private static float[] labelPositions(components.AxisBase axis) {
        int count = Math.max(2, axis.labelCount);
        float[] positions = new float[count];
        for (int i = 0; i < count; i++) {
            positions[i] = axis.axisMinimum + axis.axisRange * i / (count - 1);
        }
        return positions;
    }

    private float left() {
        return minOffset + extraLeftOffset;
    }

    private float right() {
        return getWidth() - minOffset - extraRightOffset;
    }

    private float top() {
        return minOffset + extraTopOffset;
    }

    private float bottom() {
        return getHeight() - minOffset - extraBottomOffset - (legend.enabled ? legend.textSize * 2 : 0) - (xAxis.enabled ? xAxis.textSize * 1.5f : 0);
    }

    private float xToPixel(float x) {
        float range = xAxis.axisRange == 0f ? 1f : xAxis.axisRange;
        return left() + (x - xAxis.axisMinimum) / range * (right() - left());
    }

    private float pixelToX(float px) {
        return xAxis.axisMinimum + (px - left()) / (right() - left()) * xAxis.axisRange;
    }

    private float yToPixel(YAxis axis, float y) {
        float range = axis.axisRange == 0f ? 1f : axis.axisRange;
        return bottom() - (y - axis.axisMinimum) / range * (bottom() - top());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The no-data text also shows when there are no data sets or the first set is empty; the
        // library shows it only when the data is null and draws the axes for empty data.
        if (data == null || data.getDataSets().isEmpty() || data.getDataSets().get(0).getEntryCount() == 0) {
            if (noDataText != null) {
                textPaint.setColor(noDataTextColor);
                textPaint.setTextSize(Utils.convertDpToPixel(12f));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        drawYAxis(canvas, axisLeft, rendererLeftYAxis.axisLabelPaint, left(), Paint.Align.LEFT);
        drawYAxis(canvas, axisRight, rendererRightYAxis.axisLabelPaint, right(), Paint.Align.RIGHT);
        drawXAxis(canvas);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        if (highlighted != null) {
            linePaint.setColor(Color.GRAY);
            float x = xToPixel(highlighted.getX());
            canvas.drawLine(x, top(), x, bottom(), linePaint);
        }
        drawLegend(canvas);
        if (description.enabled && description.text != null) {
            textPaint.setColor(description.textColor);
            textPaint.setTextSize(description.textSize);
            textPaint.setTextAlign(description.textAlign);
            canvas.drawText(description.text, right() - description.xOffset, bottom() - description.yOffset, textPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Paint labelPaint, float x, Paint.Align align) {
        if (!axis.enabled) {
            return;
        }
        gridPaint.setColor(axis.gridColor);
        gridPaint.setStrokeWidth(axis.gridLineWidth);
        gridPaint.setPathEffect(axis.gridDashPathEffect);
        labelPaint.setColor(axis.textColor);
        labelPaint.setTextSize(axis.textSize);
        labelPaint.setTextAlign(align);
        for (int i = 0; i < axis.entries.length; i++) {
            float y = yToPixel(axis, axis.entries[i]);
            if (axis.drawGridLines) {
                canvas.drawLine(left(), y, right(), y, gridPaint);
            }
            if (axis.drawLabels) {
                canvas.drawText(axis.getFormattedLabel(i), x, y - axis.yOffset, labelPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.enabled || !xAxis.drawLabels) {
            return;
        }
        textPaint.setColor(xAxis.textColor);
        textPaint.setTextSize(xAxis.textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xAxis.entries.length; i++) {
            canvas.drawText(xAxis.getFormattedLabel(i), xToPixel(xAxis.entries[i]), bottom() + xAxis.textSize + xAxis.yOffset, textPaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        if (set.getEntryCount() == 0) {
            return;
        }
        YAxis axis = set.axisDependency == YAxis.AxisSide.LEFT ? axisLeft : axisRight;
        Path path = new Path();
        boolean first = true;
        for (Entry e : set.getValues()) {
            float x = xToPixel(e.getX());
            float y = yToPixel(axis, e.getY());
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }
        if (set.drawFilled) {
            Path fill = new Path(path);
            fill.lineTo(xToPixel(set.getXMax()), bottom());
            fill.lineTo(xToPixel(set.getXMin()), bottom());
            fill.close();
            fillPaint.setColor(set.getColor());
            fillPaint.setAlpha(set.fillAlpha);
            canvas.drawPath(fill, fillPaint);
        }
        linePaint.setColor(set.getColor());
        canvas.drawPath(path, linePaint);
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.enabled) {
            return;
        }
        float x = left();
        float y = getHeight() - minOffset;
        textPaint.setTextSize(legend.textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet set : data.getDataSets()) {
            if (set.getLabel() == null) {
                continue;
            }
            formPaint.setColor(set.getColor());
            canvas.drawRect(x, y - legend.formSize, x + legend.formSize, y, formPaint);
            x += legend.formSize + legend.formToTextSpace;
            textPaint.setColor(legend.textColor);
            canvas.drawText(set.getLabel(), x, y, textPaint);
            x += textPaint.measureText(set.getLabel()) + legend.xEntrySpace;
        }
    }

    /**
     * The point of the first highlightable data set nearest to a touch, or null.
     */
    public Highlight getHighlightByTouchPoint(float px, float py) {
        // py is ignored and the first highlight-enabled set with an entry at that x wins, whereas
        // the library picks the point nearest the touch across all sets.
        if (data == null) {
            return null;
        }
        float x = pixelToX(px);
        for (int i = 0; i < data.getDataSets().size(); i++) {
            LineDataSet set = data.getDataSets().get(i);
            if (!set.highlightEnabled) {
                continue;
            }
            Entry entry = set.getEntryForXValue(x);
            if (entry != null) {
                return new Highlight(entry.getX(), entry.getY(), i);
            }
        }
        return null;
    }

    /**
     * Selects the given point (null clears the selection) and tells the selection listener.
     */
    public void highlightValue(Highlight highlight) {
        highlightValue(highlight, true);
    }

    /**
     * Selects the given point (null clears the selection), telling the selection listener only
     * when asked to.
     */
    public void highlightValue(Highlight highlight, boolean callListener) {
        highlighted = highlight;
        if (callListener && selectionListener != null) {
            if (highlight == null) {
                selectionListener.onNothingSelected();
            } else {
                Entry entry = data.getDataSetByIndex(highlight.getDataSetIndex()).getEntryForXValue(highlight.getX());
                selectionListener.onValueSelected(entry, highlight);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                }
                highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureListener != null) {
                    // Every lift or cancel is reported as DRAG, even after a plain tap, where the
                    // library passes the gesture actually performed, such as SINGLE_TAP.
                    gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.DRAG);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
