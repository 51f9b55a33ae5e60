/*
 * Starts the fragment's auto-play on a long press of a map stepping button, using an action that
 * selects the previous or next location, and first puts a ResetTouchListener on the pressed
 * button.
 */
package app.map.listeners

import android.view.View
import android.widget.ImageButton
import gps.speedometer.interfaces.trip.map.MapFragment

class MapButtonLongClickListener(
    private val fragment: MapFragment,
    private val mode: Int // 0 = prev, 1 = next
): View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        // Any mode other than 0 takes the next-location branch.
        if (mode == 0) {
            if (!fragment.autoPlaying) {
                (view as ImageButton).setOnTouchListener(ResetTouchListener(fragment, view))
                fragment.startAutoPlay(SelectPrevLocationAction(fragment))
            }
            // Returns true even when auto-play is already running, so the long press is always
            // consumed.
            return true
        } else {
            if (!fragment.autoPlaying) {
                (view as ImageButton).setOnTouchListener(ResetTouchListener(fragment, view))
                fragment.startAutoPlay(SelectNextLocationAction(fragment))
            }
            return true
        }
    }
}
