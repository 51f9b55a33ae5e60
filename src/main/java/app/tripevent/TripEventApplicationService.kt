/*
 * Runs trip event and location queries on the IO dispatcher and returns Cursors for map, chart and
 * timeline views. The three unbounded finders hand a block object to withContext. The Limited
 * finders first get a sampling step from getNthLocationLimit, based on the trip's location count,
 * and then choose a sampled query or a full one. findPrimaryChartMinMaxValues reads and closes its
 * own cursor. The Cursors from the other finders are passed on without being closed here.
 */
package app.tripevent

import android.database.Cursor
import app.tripdata.TripRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The Find*Coroutine classes are the compiled bodies of the finders below, suspend blocks run with
 * withContext.
 */
@Suppress("UNCHECKED_CAST")
private fun Any.asBlock() = this as suspend CoroutineScope.() -> Cursor

class TripEventApplicationService(repository: TripRepository) {

    @JvmField
    val tripEvents = repository.eventDao
    @JvmField
    val locations = repository.locationDao

    /**
     * Events and locations of the trip from minDate on, for the live map.
     */
    suspend fun findMapTripEventsAfter(tripId: Long, minDate: Long): Cursor =
        withContext(Dispatchers.IO, FindMapTripEventsCoroutine(this, tripId, minDate, null).asBlock())

    /**
     * Chart rows of the trip's locations from startDate on.
     */
    suspend fun findPrimaryChartData(tripId: Long, startDate: Long): Cursor =
        withContext(Dispatchers.IO, FindPrimaryChartDataCoroutine(this, tripId, startDate, null).asBlock())

    suspend fun findTimelineTripEvents(tripId: Long): Cursor =
        withContext(Dispatchers.IO, FindTimelineTripEventsCoroutine(this, tripId, null).asBlock())

    /**
     * Gets the step before switching to IO, so the count query runs on the caller's dispatcher.
     */
    suspend fun findMapTripEventsLimited(tripId: Long, maxLocationsToFetch: Int): Cursor {
        val nthLocationLimit = getNthLocationLimit(tripId, maxLocationsToFetch)
        return withContext(Dispatchers.IO) {
            // A positive step means the trip has at least maxLocationsToFetch locations, so the
            // sampled query receives the step; a zero step falls back to every event since time 0.
            if (nthLocationLimit > 0) {
                tripEvents.queryTimelineSampled(tripId, nthLocationLimit)
            } else {
                tripEvents.queryEventsSince(tripId, 0L)
            }
        }
    }

    suspend fun findPrimaryChartDataLimited(tripId: Long, maxLocationsToFetch: Int): Cursor {
        val nthLocationLimit = getNthLocationLimit(tripId, maxLocationsToFetch)
        return withContext(Dispatchers.IO) {
            if (nthLocationLimit > 0) {
                locations.queryLocationsSampled(tripId, nthLocationLimit)
            } else {
                locations.queryLocations(tripId, 0L)
            }
        }
    }

    suspend fun findPrimaryChartMinMaxValues(tripId: Long, startTime: Long): IntArray {
        return withContext(Dispatchers.IO) {
            val cursor = locations.queryLocationStats(tripId, startTime)
            // Four slots are filled from the first four columns of the first row; if the cursor
            // has no row, all four stay 0.
            val intArray = IntArray(4)
            if (cursor.moveToFirst()) {
                for (i in intArray.indices) {
                    intArray[i] = cursor.getInt(i)
                }
            }
            cursor.close()
            intArray
        }
    }

    suspend fun getNthLocationLimit(tripId: Long, maxLocationsToFetch: Int): Int {
        // A null count is treated as 0. That is below any positive maximum, so the step is 0 and
        // no sampling happens.
        val locationCount = locations.countLocations(tripId) ?: 0
        val nth: Int
        if (locationCount < maxLocationsToFetch) {
            nth = 0
            Timber.e(
                "Found %d locations for trip %d. Requested max locations: %d - can return all rows.",
                locationCount,
                tripId,
                maxLocationsToFetch
            )
        } else {
            // The step is chosen so that about maxLocationsToFetch / 2 rows remain. With 10000
            // locations and a maximum of 1000, the step is 10000 / 500 = 20, and the log reports
            // 500 rows. Integer division rounds down, so 1500 locations give 1500 / 500 = 3, and a
            // count equal to the maximum gives a step of 2.
            nth = locationCount / (maxLocationsToFetch / 2)
            Timber.e(
                "Found %d locations for trip %d. Requested max locations: %d - can return every nth location (n = %d), rows to fetch: %d",
                locationCount,
                tripId,
                maxLocationsToFetch,
                nth,
                locationCount / nth
            )
        }
        return nth
    }
}
