package app.timeevent;

import gps.speedometer.R;

/**
 * Trip time marks; the tracker and the GPX writer branch on the declaration order, and code is
 * the value stored in time_events.value. TICK is never stored.
 */
public enum TimeEventType {

    START(0, R.string.trip_event_start),

    PAUSE(1, R.string.trip_event_pause),

    RESUME(2, R.string.trip_event_resume),

    STOP(3, R.string.trip_event_stop),

    ABORTED(4, R.string.trip_event_aborted),

    TICK(5, R.string.trip_event_tick);

    public final int code;

    public final int descriptionRes;

    TimeEventType(int code, int descriptionRes) {
        this.code = code;
        this.descriptionRes = descriptionRes;
    }
}
