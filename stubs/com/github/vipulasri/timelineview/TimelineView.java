package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the timeline row view of com.github.vipulasri:timelineview (not served): a marker
 * drawable in the middle, with a connector line above it and one below it. The app sets the line
 * flags and then applies them with initLine().
 */
public class TimelineView extends View {
    public boolean drawStartLine = true;
    public boolean drawEndLine = true;

    private Drawable marker;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawLineAbove = true;
    private boolean drawLineBelow = true;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFF9E9E9E);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    public Drawable getMarker() {
        return marker;
    }

    public boolean hasLineAbove() {
        return drawLineAbove;
    }

    public boolean hasLineBelow() {
        return drawLineBelow;
    }

    public void initLine() {
        drawLineAbove = drawStartLine;
        drawLineBelow = drawEndLine;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight() / 2);
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        float x = getWidth() / 2f;
        if (drawLineAbove) canvas.drawLine(x, 0, x, top, linePaint);
        if (drawLineBelow) canvas.drawLine(x, top + size, x, getHeight(), linePaint);
        if (marker != null) {
            marker.setBounds(left, top, left + size, top + size);
            marker.draw(canvas);
        }
    }
}
