/*
 * Routes each trip event to the writer by its concrete type, so locations, GNSS events and time
 * events each reach their own insert.
 */
package app.tripdata

import app.util.ParamFormatter

class TripRepository(
    @JvmField val eventDao: EventDao,
    @JvmField val locationDao: LocationDao,
    @JvmField val timeEventDao: TimeEventDao,
    @JvmField val writer: TripEventWriter
) {
    suspend fun save(event: TripEvent) {
        // Any other TripEvent type ends in an IllegalArgumentException naming its class.
        when (event) {
            is GnssEvent -> writer.insertGnssEvent(event)
            is TripLocation -> writer.insertLocation(event)
            is TimeEvent -> writer.insertTimeEvent(event)
            else -> throw IllegalArgumentException(ParamFormatter.format("GAL_IWFrl", event.javaClass.name))
        }
    }
}
