package app.anim;

import android.view.animation.Interpolator;

import app.util.FloatUtils;

public abstract class LookupInterpolator implements Interpolator {
    // Lookup table that represents the interpolator.
    public final float[] values;
    // The step size between adjacent elements in the table.
    public final float step;

    /**
     * The table needs at least two values; with one value the step divides by zero.
     */
    public LookupInterpolator(final float[] values) {
        this.values = values;
        step = 1.0f / (this.values.length - 1);
    }

    @Override
    public float getInterpolation(final float input) {
        if (input >= 1.0f) return 1.0f;
        if (input <= 0.0f) return 0.0f;
        // The lower index of the two elements our input lies between.
        final int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        // Figure out what fraction we are from the 'lower' position in the table to the 'higher' position.
        final float quantized = position * step;
        final float diff = input - quantized;
        final float weight = diff / step;
        return FloatUtils.interpolate(values[position + 1], values[position], weight, values[position]);
    }
}
