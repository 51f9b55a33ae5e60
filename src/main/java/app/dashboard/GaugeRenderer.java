/*
 * Draws gauge layers onto bitmaps: createPair makes a canvas on a bitmap sized to the dial
 * drawable, and drawResource loads a drawable and hands it to drawDrawable, which may tint it by
 * the scale's style and stretches it over the whole canvas.
 */
package app.dashboard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import common.CanvasBitmapPair;
import gps.speedometer.R;

/**
 * Draws the gauge's dial, overlay and needle drawables at their own size, tinted with the colour
 * of the gauge's theme.
 */
public final class GaugeRenderer {
    public final Resources resources;
    public final GaugeScale scale;

    public GaugeRenderer(Resources resources, GaugeScale scale) {
        this.resources = resources;
        this.scale = scale;
    }

    /**
     * A canvas on a new bitmap the size of the dial drawable.
     */
    public CanvasBitmapPair createPair() {
        final Drawable dial = resources.getDrawable(R.drawable.gauge_dial, null);
        final Bitmap bitmap = Bitmap.createBitmap(dial.getIntrinsicWidth(), dial.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        return new CanvasBitmapPair(new Canvas(bitmap), bitmap);
    }

    public void drawResource(Canvas canvas, int drawableRes, boolean tinted) {
        drawDrawable(canvas, resources.getDrawable(drawableRes, null), tinted);
    }

    public void drawDrawable(Canvas canvas, Drawable drawable, boolean tinted) {
        // mutate gives this drawable its own state, so the tint set below does not carry over to
        // other drawables loaded from the same resource.
        final Drawable target = drawable.mutate();
        if (tinted) {
            // RED and GREEN styles each get their own tint; any other style gets the default one.
            switch (scale.style) {
                case RED:
                    target.setTint(0xFFD32F2F);
                    break;
                case GREEN:
                    target.setTint(0xFF388E3C);
                    break;
                default:
                    target.setTint(0xFF1976D2);
                    break;
            }
        }
        // The bounds are the canvas size, so each layer fills the canvas; on a canvas from
        // createPair that is the dial's own size.
        target.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        target.draw(canvas);
    }
}
