package app.viewmodel;

import android.content.res.Resources;

/**
 * The display density: pixels per dp.
 */
public final class Density {
    /**
     * Read once from the system resources when the class loads; later changes are not seen.
     */
    public static final float scale = Resources.getSystem().getDisplayMetrics().density;

    private Density() {
    }
}
