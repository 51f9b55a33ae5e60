/*
 * Per-trip event queries return Cursors for the caller to close; only the count suspends, and it
 * may return null.
 */
package app.tripdata

import android.database.Cursor

interface EventDao {
    fun queryGnssAndTimeEvents(tripId: Long): Cursor

    fun queryAllEvents(tripId: Long): Cursor

    fun queryTimelineSampled(tripId: Long, sampleEvery: Int): Cursor

    suspend fun countEvents(tripId: Long): Int?

    fun queryEventsSince(tripId: Long, lastDate: Long): Cursor
}
