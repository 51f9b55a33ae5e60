package app.animation;

import android.animation.ValueAnimator;

public class AnimatorUpdateHolder {

    /**
     * The listener is taken but dropped, so it never receives updates through this holder.
     */
    public AnimatorUpdateHolder(ValueAnimator.AnimatorUpdateListener listener) {
        // The listener is not retained.
    }
}
