package app.dashboard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.ColorStateList
import android.widget.ImageButton
import gps.speedometer.R

/**
 * Ends the record button's pulse: its tint goes back to the plain green of the play icon.
 */
class ButtonAnimatorListener(private val button: ImageButton) : AnimatorListenerAdapter() {
    /**
     * Also runs after a cancel, because Animator calls onAnimationEnd after onAnimationCancel, so
     * the tint is reset either way.
     */
    override fun onAnimationEnd(animation: Animator) {
        button.backgroundTintList = ColorStateList.valueOf(button.resources.getColor(R.color.dt_gauge_button_icon_green, null))
    }
}
