package app.map.listeners

import android.view.View
import android.widget.ImageButton
import gps.speedometer.interfaces.trip.map.MapFragment

class MapButtonLongClickListener(
    private val f: MapFragment,
    private val mode: Int // 0 = prev, 1 = next
): View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        // Returning true in both branches consumes the long press, so no click fires after it,
        // even when auto-play is already running.
        if (mode == 0) {
            if (!f.autoPlaying) {
                (view as ImageButton).setOnTouchListener(ResetTouchListener(f, view))
                f.startAutoPlay(SelectPrevLocationAction(f))
            }
            return true
        } else {
            if (!f.autoPlaying) {
                (view as ImageButton).setOnTouchListener(ResetTouchListener(f, view))
                f.startAutoPlay(SelectNextLocationAction(f))
            }
            return true
        }
    }
}
