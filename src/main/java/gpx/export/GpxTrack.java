/*
 * Wraps the TrackData handed to GpxWriter.writeGpx, with equality decided by that track.
 */
package gpx.export;

import gps.speedometer.infrastructure.room.DatabaseConverters;

public final class GpxTrack {

    public final TrackData track;

    public GpxTrack(TrackData trackData) {
        this.track = trackData;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GpxTrack)) {
            return false;
        }
        GpxTrack gpxTrack = (GpxTrack) other;
        if (!DatabaseConverters.equalObjects(this.track, gpxTrack.track)) {
            return false;
        }
        return true;
    }

    /**
     * Dereferences track, so a GpxTrack whose track is null throws NullPointerException here.
     */
    public int hashCode() {
        return this.track.hashCode();
    }

    public String toString() {
        return "Gpx(track=" + this.track + ')';
    }

}
