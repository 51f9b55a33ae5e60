/*
 * Stand-in for MPAndroidChart's Utils (the library is not served): the display density that chart
 * sizes are given in.
 */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.content.res.Resources;

public final class Utils {
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    private Utils() {
    }

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(float dp) {
        return dp * density;
    }
}
