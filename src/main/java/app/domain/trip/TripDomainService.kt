/*
 * Reads the active trip from the repository and wraps it in a TripTracker only while it is not
 * finished. It also stamps a new trip with its start time, time-zone details and a year-month key
 * before inserting it. The row id the insert returns is then stored back on the same trip object.
 */
package app.domain.trip

import trip.TripStatus
import util.CompassFormatter
import timber.log.Timber
import java.time.Instant
import java.time.ZoneId

class TripDomainService(val repository: TripDao) {

    /**
     * Returns null when there is no active trip or its state is FINISHED; otherwise returns a new
     * TripTracker built with false that holds that state.
     */
    suspend fun findLatestOngoingTrip(): TripTracker? {
        val tripState = repository.getActiveTrip()
        var value: TripTracker? = null
        if (tripState != null && tripState.state != TripStatus.FINISHED) {
            value = TripTracker(false)
            value.tripState = tripState
        }
        return value
    }

    suspend fun saveTrip(trip: TripState, time: Long, name: String?) {
        val epochMilli = Instant.ofEpochMilli(time)
        val weekInfo: CompassFormatter.WeekInfo = CompassFormatter.getTimezoneInfo(epochMilli)
        // The year-month key uses the device's default zone, not the zone id from weekInfo, so the
        // same instant can fall in different months on devices set to different zones.
        val localDate = epochMilli.atZone(ZoneId.systemDefault()).toLocalDate()
        trip.startMillis = time
        trip.startUtcOffsetMinutes = weekInfo.offsetMinutes
        trip.startDaylightSaving = weekInfo.daylightSavings
        trip.startTimeZoneId = weekInfo.zoneId
        // Year and month joined into a single number, e.g. 202401
        trip.yearMonth = String.format("%d%02d", localDate.year, localDate.monthValue).toInt()
        trip.updateTimeZone(time)
        trip.name = name
        // tripId is filled in only after the insert, so callers holding this trip object see the
        // database row id once this returns.
        val rowId = repository.insertTrip(trip)
        trip.tripId = rowId
        Timber.e("Saved new trip with id [%d]", rowId)
    }
}
