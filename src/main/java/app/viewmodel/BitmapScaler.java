package app.viewmodel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

/**
 * Bitmaps for the gauge: scaled copies, and icons drawn from a drawable in one colour.
 */
public final class BitmapScaler {
    private BitmapScaler() {
    }

    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    public static Bitmap createIcon(Drawable drawable, int width, int height, @ColorInt int color) {
        final Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Drawable tinted = drawable.mutate();
        tinted.setTint(color);
        tinted.setBounds(0, 0, width, height);
        tinted.draw(new Canvas(icon));
        return icon;
    }
}
