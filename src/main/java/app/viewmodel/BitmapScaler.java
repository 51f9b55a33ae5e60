package app.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

/**
 * Bitmaps for the gauge: scaled copies, and icons drawn from a drawable in one colour; and colours
 * of the theme.
 */
public final class BitmapScaler {
    private BitmapScaler() {
    }

    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        // true turns on filtering for a smoother scaled image.
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    public static Bitmap createIcon(Drawable drawable, int width, int height, @ColorInt int color) {
        final Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // mutate() keeps this tint and these bounds off other drawables from the same resource.
        final Drawable tinted = drawable.mutate();
        tinted.setTint(color);
        tinted.setBounds(0, 0, width, height);
        tinted.draw(new Canvas(icon));
        return icon;
    }

    /**
     * The colour the context's theme gives the attribute, or black when there is none.
     */
    @ColorInt
    public static int resolveColor(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        // A null context also gives black.
        if (context != null && context.getTheme().resolveAttribute(attr, value, true)) {
            return value.data;
        }
        return 0xFF000000;
    }
}
