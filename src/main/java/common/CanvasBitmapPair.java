package common;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A bitmap and the canvas that draws into it.
 */
public final class CanvasBitmapPair {
    public final Canvas canvas;
    public final Bitmap bitmap;

    /**
     * Both fields are final; the pair cannot change once made.
     */
    public CanvasBitmapPair(Canvas canvas, Bitmap bitmap) {
        this.canvas = canvas;
        this.bitmap = bitmap;
    }
}
