/*
 * Pairs a trip summary with a Cursor over its recorded rows, the two inputs GpxWriter.writeTrack
 * reads; equality, hashing and toString cover both fields.
 */
package gpx.export;

import android.database.Cursor;

import app.trip.TripChartData;
import gps.speedometer.infrastructure.room.DatabaseConverters;

public final class TrackData {

    public final TripChartData extensions;

    /**
     * Rows that writeTrack reads in order, moving the cursor from its first row to its last.
     */
    public final Cursor segmentsData;

    public TrackData(TripChartData tripSnapshot, Cursor cursor) {
        this.extensions = tripSnapshot;
        this.segmentsData = cursor;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrackData)) {
            return false;
        }
        TrackData trackData = (TrackData) other;
        if (!DatabaseConverters.equalObjects(this.extensions, trackData.extensions)) {
            return false;
        }
        if (!DatabaseConverters.equalObjects(this.segmentsData, trackData.segmentsData)) {
            return false;
        }
        return true;
    }

    /**
     * Both fields are dereferenced, so hashing needs them non-null; the result is 31 times the
     * summary hash plus the cursor hash.
     */
    public int hashCode() {
        return this.segmentsData.hashCode() + (this.extensions.hashCode() * 31);
    }

    public String toString() {
        return "Track(extensions=" + this.extensions + ", segmentsData=" + this.segmentsData + ')';
    }

}
