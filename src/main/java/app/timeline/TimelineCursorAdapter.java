package app.timeline;

import android.database.Cursor;

import units.DistanceFormatter;

import java.time.ZoneId;

/**
 * Bundles the cursor, distance formatter and zone needed to render timeline rows.
 */
public final class TimelineCursorAdapter {
    public final Cursor cursor;
    public final DistanceFormatter distanceFormatter;
    public final ZoneId zone;

    public TimelineCursorAdapter(Cursor cursor, DistanceFormatter distanceFormatter, ZoneId zone) {
        this.cursor = cursor;
        this.distanceFormatter = distanceFormatter;
        this.zone = zone;
    }
}
