/*
 * Single suspend insert that TripEventWriter uses to store time events.
 */
package app.tripdata

interface TimeEventDao {
    suspend fun insert(event: TimeEvent)
}
