/*
 * Immutable pairing of a Paint alignment with horizontal and vertical offsets.
 */
package app.dashboard;

import android.graphics.Paint;

public final class TextAlignment {
    public final Paint.Align align;
    public final float dx;
    public final float dy;

    public TextAlignment(Paint.Align align, float dx, float dy) {
        this.align = align;
        this.dx = dx;
        this.dy = dy;
    }
}
