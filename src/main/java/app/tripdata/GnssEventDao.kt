/*
 * Single suspend insert that TripEventWriter uses to store GNSS events.
 */
package app.tripdata

interface GnssEventDao {
    suspend fun insert(event: GnssEvent)
}
