package app.tripdata;

import android.database.Cursor;

import kotlin.coroutines.Continuation;

public interface EventDao {
    Cursor queryGnssAndTimeEvents(long tripId);

    /**
     * Locations and both event kinds are merged into one timeline sorted by date.
     */
    Cursor queryAllEvents(long tripId);

    /**
     * Sampled locations plus every location tied to an event, with all events.
     */
    Cursor queryTimelineSampled(long tripId, int sampleEvery);

    Object countEvents(long tripId, Continuation<? super Integer> continuation);

    Cursor queryEventsSince(long tripId, long lastDate);
}
