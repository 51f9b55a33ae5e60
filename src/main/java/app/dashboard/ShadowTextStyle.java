package app.dashboard;

import android.graphics.Paint;
import android.text.TextPaint;

public final class ShadowTextStyle {
    public final TextPaint normal;
    public final float xOffset;
    public final float yOffset;

    public ShadowTextStyle(int i, int i2) {
        // Inputs are hundredths, so 250 becomes 2.5; text size is 4.9 times the y value.
        this.xOffset = ((float) i) / 100.0f;
        this.yOffset = ((float) i2) / 100.0f;
        TextPaint textPaint = new TextPaint(1);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(-5066062);
        textPaint.setTextSize(this.yOffset * 4.9f);
        // Opaque black shadow with radius 8, offset 5 px right and down.
        textPaint.setShadowLayer(8.0f, 5.0f, 5.0f, -16777216);
        this.normal = textPaint;
    }
}
