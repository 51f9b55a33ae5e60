/*
 * Defines three gauge sizes, each carrying a one-letter label, a pixel size and width and height
 * scale factors. The pixel size is computed from Density.scale once, when the enum class
 * initializes, so later changes to that scale do not reach these constants.
 */
package gps.speedometer.interfaces.dashboard;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.viewmodel.Density;

public enum GaugeSize {
    SMALL("S", (int) (20 * Density.scale), .9f, .6f),
    MEDIUM("M", (int) (19 * Density.scale), .95f, .65f),
    LARGE("L", (int) (18 * Density.scale), 1f, .7f);

    public final String label;
    public final int sizePx;
    public final float widthScale;
    public final float heightScale;
    public final int defaultSize;

    GaugeSize(String label, int sizePx, float widthScale, float heightScale) {
        this.label = label;
        this.sizePx = sizePx;
        this.widthScale = widthScale;
        this.heightScale = heightScale;
        this.defaultSize = sizePx;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

    }
}
