/*
 * Drives one of two targets from a ValueAnimator: an ImageButton's background tint or a
 * GaugeView's animated speed. The constructor used fixes the mode, and each frame casts both the
 * target and the animated value to match it.
 */
package app.dashboard

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.widget.ImageButton
import gps.speedometer.interfaces.dashboard.GaugeView

/**
 * Mode 0 means button and any other value means gauge; the private constructor keeps mode and
 * target paired.
 */
class AnimatorUpdateHandler private constructor(val mode: Int, val target: Any) : ValueAnimator.AnimatorUpdateListener {

    constructor(button: ImageButton) : this(0, button)

    constructor(gauge: GaugeView) : this(1, gauge)

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                // Animates the button's background tint
                val button = target as ImageButton
                button.backgroundTintList = ColorStateList.valueOf(animation.animatedValue as Int)
            }
            else -> {
                // Moves the gauge to the animated value and redraws only on change
                val gauge = target as GaugeView
                // The gauge mode expects Float values and the button mode expects Int colours; any
                // other value type throws ClassCastException.
                val value = animation.animatedValue as Float
                if (gauge.isSignificantChange(value, gauge.animatedSpeed)) {
                    gauge.animatedSpeed = value
                    gauge.invalidate()
                }
            }
        }
    }
}
