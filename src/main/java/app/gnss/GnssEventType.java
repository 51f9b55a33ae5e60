package app.gnss;

import gps.speedometer.R;

/**
 * GNSS signal state recorded with a trip; code is the value stored in gnss_events.value.
 */
public enum GnssEventType {

    NONE(0, "none", R.string.gps_signal_none),

    ANY(1, "any", R.string.gps_signal_any),

    GOOD(2, "good", R.string.gps_signal_good),

    WEAK(3, "weak", R.string.gps_signal_weak),

    UNKNOWN(4, "unknown", R.string.gps_signal_unknown);

    public final int code;

    /**
     * The name written to GPX files.
     */
    public final String label;

    public final int labelRes;

    GnssEventType(int code, String label, int labelRes) {
        this.code = code;
        this.label = label;
        this.labelRes = labelRes;
    }
}
