package app.timeline;

import android.database.Cursor;

import units.DistanceFormatter;

import java.time.ZoneId;

/**
 * Bundles the cursor, distance formatter and zone needed to render timeline rows. The formatter is
 * held in the field named tripSummary.
 */
public final class TimelineCursorAdapter {
    public final Cursor cursor;
    public final DistanceFormatter tripSummary;
    public final ZoneId zone;

    public TimelineCursorAdapter(Cursor cursor, DistanceFormatter tripSummary, ZoneId zone) {
        this.cursor = cursor;
        this.tripSummary = tripSummary;
        this.zone = zone;
    }
}
