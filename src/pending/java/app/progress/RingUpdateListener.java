/*
 * Applies each animator frame to the progress ring: color first, then trims and rotation, then a
 * redraw request.
 */
package app.progress;

import android.animation.ValueAnimator;

public class RingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressDrawable drawable;
    public final CircularProgressDrawable.Ring ring;

    public RingUpdateListener(CircularProgressDrawable drawable, CircularProgressDrawable.Ring ring) {
        this.drawable = drawable;
        this.ring = ring;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animated value is the 0 to 1 fraction, since the animator is built with ofFloat(0,
        // 1).
        float animatedFraction = (Float) animator.getAnimatedValue();
        this.drawable.updateColor(animatedFraction, this.ring);
        this.drawable.updateRing(animatedFraction, this.ring, false);
        this.drawable.invalidateSelf();
    }
}
