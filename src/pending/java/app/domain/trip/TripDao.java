package app.domain.trip;

import android.database.Cursor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import model.TripStatus;

public interface TripDao {

    Cursor queryActiveTrips(TripStatus tripStatus);

    Object getActiveTrip(Continuation<? super TripState> $completion);

    Object insertTrip(TripState trip, Continuation<? super Long> $completion);

    Object saveTrip(TripState trip, Continuation<? super Unit> $completion);

    Object updateTripInfo(long tripId, int tripTypeCode, String newLabel, Continuation<? super Unit> $completion);

    Object deleteTrip(long id, Continuation<? super Unit> $completion);

    Object getTripById(long id, Continuation<? super TripState> $completion);
}
