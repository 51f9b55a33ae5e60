package app.tripdata;

import android.database.Cursor;

import kotlin.coroutines.Continuation;

public interface LocationDao {
    Cursor queryLocations(long tripId, long lastDate);

    Cursor queryLocationStats(long tripId, long lastDate);

    /**
     * Completes with the row id that the insert returned.
     */
    Object insert(TripLocation loc, Continuation<? super Long> continuation);

    Object countLocations(long tripId, Continuation<? super Integer> continuation);

    /**
     * Only rows whose rowid is a multiple of sampleEvery are returned; zero gives no rows.
     */
    Cursor queryLocationsSampled(long tripId, int sampleEvery);

    Object getLastLocation(long tripId, Continuation<? super TripLocation> continuation);
}
