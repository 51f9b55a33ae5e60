package app.tripdata

/**
 * Stores trip events: a location gets the row id it was stored under, and each GNSS or time
 * event is tied to the last stored location (or keeps its own when none was stored yet).
 */
class TripEventWriter(
    private val locationDao: LocationDao,
    private val gnssEventDao: GnssEventDao,
    private val timeEventDao: TimeEventDao
) {
    /**
     * [0] is the last stored location, [1] the one stored before it.
     */
    @JvmField
    val buffer = arrayOfNulls<TripLocation>(2)

    suspend fun insertLocation(location: TripLocation) {
        // The id is set before the buffer shifts, so the next events link to this row.
        location.id = locationDao.insert(location)
        // The previous location moves to [1] before [0] is overwritten.
        buffer[1] = buffer[0]
        buffer[0] = location
    }

    suspend fun insertGnssEvent(event: GnssEvent) {
        event.locationId = buffer[0]?.id ?: event.locationId
        gnssEventDao.insert(event)
    }

    suspend fun insertTimeEvent(event: TimeEvent) {
        event.locationId = buffer[0]?.id ?: event.locationId
        timeEventDao.insert(event)
    }
}
