/*
 * Watches the timeline loading flag. On true it bundles the view model's cursor, the current unit
 * formatter and the zone into the activity adapter's data and redraws every row.
 */
package app.timeline;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.core.AppContainer;
import gps.speedometer.interfaces.trip.timeline.TripTimelineActivity;
import units.DistanceFormatter;

import java.time.ZoneId;

public final class TripTimelineObserver implements Observer {
    public final TripTimelineActivity activity;

    public final ZoneId zone;

    public TripTimelineObserver(TripTimelineActivity activity, ZoneId zone) {
        this.activity = activity;
        this.zone = zone;
    }

    // Once loading has finished, hands the cursor to the adapter and refreshes it
    @Override
    public final void onChanged(Object it) {
        // Unboxing throws if the emitted value is null or not a Boolean; false emissions change
        // nothing.
        boolean loadedCondition = (Boolean) it;

        if (loadedCondition) {
            TripTimelineAdapter adapter = activity.adapter;

            TripTimelineViewModel viewModel = activity.getViewModel();
            Cursor cursor = viewModel.cursor;

            // Fetched at each true emission, so the rows use the unit system that is current at
            // that moment.
            DistanceFormatter distanceFormatter = AppContainer.getUnitSystem().getFormatter();
            TimelineCursorAdapter cursorData = new TimelineCursorAdapter(cursor, distanceFormatter, zone);
            adapter.cursorData = cursorData;

            adapter.notifyDataSetChanged();
        }
    }
}
