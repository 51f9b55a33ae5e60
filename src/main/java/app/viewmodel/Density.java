package app.viewmodel;

import android.content.res.Resources;

/**
 * The display density: pixels per dp.
 */
public final class Density {
    public static final float scale = Resources.getSystem().getDisplayMetrics().density;

    /**
     * The same density, under the name the map's playback buttons read.
     */
    public static final float value = scale;

    private Density() {
    }
}
