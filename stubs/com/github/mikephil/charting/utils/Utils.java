/*
 * Stand-in for MPAndroidChart's Utils (the library is not served): the display density that chart
 * sizes are given in.
 */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class Utils {
    /**
     * Scales before init(); MPAndroidChart returns dp unchanged until then.
     */
    public static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    private static float density = metrics.density;

    private Utils() {
    }

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
    }

    public static float convertDpToPixel(float dp) {
        return dp * density;
    }
}
