package app.timeevent;

import gps.speedometer.R;

/**
 * Trip time marks; the tracker and the GPX writer branch on the declaration order, and code is
 * the value stored in time_events.value. TICK is never stored.
 */
public enum TimeEventType {

    /**
     * The tracker and the GPX writer branch on declaration order, and code is stored, so neither
     * order nor codes may change. Only PAUSE and RESUME show map markers.
     */
    START(0, "start", R.string.trip_event_start, null),

    PAUSE(1, "pause", R.string.trip_event_pause, "TRIP_PAUSED"),

    RESUME(2, "resume", R.string.trip_event_resume, "TRIP_RESUMED"),

    STOP(3, "stop", R.string.trip_event_stop, null),

    ABORTED(4, "aborted", R.string.trip_event_aborted, null),

    TICK(5, "tick", R.string.trip_event_tick, null);

    public final int code;

    /**
     * The name written to GPX files.
     */
    public final String label;

    public final int descriptionRes;

    /**
     * The kind of map marker this event shows as, or null when it shows none.
     */
    public final String mapMarkerCode;

    TimeEventType(int code, String label, int descriptionRes, String mapMarkerCode) {
        this.mapMarkerCode = mapMarkerCode;
        this.code = code;
        this.label = label;
        this.descriptionRes = descriptionRes;
    }
}
