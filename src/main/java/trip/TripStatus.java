/*
 * Stored status of a trip, each with a numeric id and a label string resource; ids start at 0 and
 * match ordinal order.
 */
package trip;

import gps.speedometer.R;

public enum TripStatus {
    
    RECORDING(0, R.string.trip_recording),
    
    PAUSED(1, R.string.trip_recording_paused),
    
    FINISHED(2, R.string.trip_recording_finished);
    
    public final int id;
    
    public final int labelRes;
    
    TripStatus(int id, int labelRes) {
        this.id = id;
        this.labelRes = labelRes;
    }
}
