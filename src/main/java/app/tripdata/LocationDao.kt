/*
 * Location storage for a trip: insert returns the new row id, which TripEventWriter keeps as the
 * id that later events are linked to.
 */
package app.tripdata

import android.database.Cursor

interface LocationDao {
    fun queryLocations(tripId: Long, lastDate: Long): Cursor

    fun queryLocationStats(tripId: Long, lastDate: Long): Cursor

    suspend fun insert(loc: TripLocation): Long

    suspend fun countLocations(tripId: Long): Int?

    fun queryLocationsSampled(tripId: Long, sampleEvery: Int): Cursor

    suspend fun getLastLocation(tripId: Long): TripLocation?
}
