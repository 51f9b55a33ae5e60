package app.gnss;

import gps.speedometer.R;

/**
 * GNSS signal state recorded with a trip; code is the value stored in gnss_events.value.
 */
public enum GnssEventType {

    /**
     * code is stored in the database, so existing codes must never be renumbered or reused. Only
     * NONE and ANY show a map marker.
     */
    NONE(0, "none", R.string.gps_signal_none, "SIGNAL_LOST"),

    ANY(1, "any", R.string.gps_signal_any, "SIGNAL_FOUND"),

    GOOD(2, "good", R.string.gps_signal_good, null),

    WEAK(3, "weak", R.string.gps_signal_weak, null),

    UNKNOWN(4, "unknown", R.string.gps_signal_unknown, null);

    public final int code;

    /**
     * The name written to GPX files.
     */
    public final String label;

    public final int labelRes;

    /**
     * The kind of map marker this event shows as, or null when it shows none.
     */
    public final String mapMarkerCode;

    GnssEventType(int code, String label, int labelRes, String mapMarkerCode) {
        this.mapMarkerCode = mapMarkerCode;
        this.code = code;
        this.label = label;
        this.labelRes = labelRes;
    }
}
