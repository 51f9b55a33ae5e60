/*
 * Trip storage access: the status query returns a Cursor that the caller must close, while the
 * other calls are suspend functions working on TripState.
 */
package app.domain.trip

import android.database.Cursor
import trip.TripStatus

interface TripDao {

    fun queryActiveTrips(tripStatus: TripStatus): Cursor

    suspend fun getActiveTrip(): TripState?

    suspend fun insertTrip(trip: TripState): Long

    suspend fun saveTrip(trip: TripState)

    suspend fun updateTripInfo(tripId: Long, iconId: Int, name: String?)

    suspend fun deleteTrip(id: Long)

    suspend fun getTripById(id: Long): TripState?
}
