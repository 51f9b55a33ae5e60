/*
 * Turns two hundredths-based integers into offsets and builds an anti-aliased, filled text paint
 * with a black drop shadow, sized from the vertical offset. For example, yHundredths 1000 gives
 * yOffset 10.0 and a text size of 49.
 */
package app.dashboard;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

public final class ShadowTextStyle {
    public final TextPaint normal;
    public final float xOffset;
    public final float yOffset;

    /**
     * For example, xHundredths 250 gives an xOffset of 2.5.
     */
    public ShadowTextStyle(int xHundredths, int yHundredths) {
        this.xOffset = ((float) xHundredths) / 100.0f;
        this.yOffset = ((float) yHundredths) / 100.0f;
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(-5066062);
        textPaint.setTextSize(this.yOffset * 4.9f);
        // Shadow blur radius 8 and offset 5 on both axes; these do not depend on the constructor
        // arguments.
        textPaint.setShadowLayer(8.0f, 5.0f, 5.0f, Color.BLACK);
        this.normal = textPaint;
    }
}
