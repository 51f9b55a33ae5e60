package app.gnss;

import gps.speedometer.R;

/**
 * GNSS signal state recorded with a trip; code is the value stored in gnss_events.value.
 */
public enum GnssEventType {

    NONE(0, R.string.gps_signal_none),

    ANY(1, R.string.gps_signal_any),

    GOOD(2, R.string.gps_signal_good),

    WEAK(3, R.string.gps_signal_weak),

    UNKNOWN(4, R.string.gps_signal_unknown);

    public final int code;

    public final int labelRes;

    GnssEventType(int code, int labelRes) {
        this.code = code;
        this.labelRes = labelRes;
    }
}
