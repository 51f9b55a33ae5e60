/*
 * Stops map autoplay when a touch on the given button ends or is cancelled, then removes itself
 * from that button, so it acts on one gesture only.
 */
package app.map.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import gps.speedometer.interfaces.trip.map.MapFragment;

public final class ResetTouchListener implements View.OnTouchListener {
    public final ImageButton button;
    public final MapFragment mapFragment;

    public ResetTouchListener(MapFragment mapFragment, ImageButton imageButton) {
        this.mapFragment = mapFragment;
        this.button = imageButton;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        MapFragment mapFragment = this.mapFragment;
        ImageButton imageButton = this.button;
        int action = event.getAction();
        // Both end the gesture, so autoplay ends either way.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mapFragment.autoPlaying = false;
            imageButton.setOnTouchListener(null);
        }
        // Returning false leaves the event unconsumed, so the button's own touch and click
        // handling still run.
        return false;
    }
}
