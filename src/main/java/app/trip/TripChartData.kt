package app.trip

import app.domain.trip.TripState
import app.tripevent.LocationRepresentation
import trip.TripIcon
import trip.TripStatus
import util.CompassFormatter
import java.time.ZonedDateTime

/**
 * A trip's figures as the screens, the notification and the GPX export show them: distance in
 * metres, times in seconds, speeds in m/s.
 */
class TripChartData(
    @JvmField val tripId: Long?,
    @JvmField val name: String?,
    @JvmField val status: TripStatus,
    @JvmField val vehicle: TripIcon,
    @JvmField val startTimestamp: Long,
    @JvmField val startOffset: Short,
    @JvmField val startDst: Boolean,
    @JvmField val startTimezone: String,
    @JvmField val endTimestamp: Long,
    @JvmField val endOffset: Short,
    @JvmField val endDst: Boolean,
    @JvmField val endTimezone: String,
    @JvmField val distance: Double,
    @JvmField val totalTime: Int,
    @JvmField val movingTime: Int,
    @JvmField val idleTime: Int,
    @JvmField val noGpsTime: Int,
    @JvmField val maxSpeed: Float,
    @JvmField val avgSpeed: Float,
    @JvmField val avgMovingSpeed: Float,
    @JvmField val lastLocation: LocationRepresentation?
) {
    /**
     * Start and end in their own time zones; null until the trip row has been stored.
     */
    @JvmField
    val startDate: ZonedDateTime? = zoned(startTimestamp, startTimezone)

    /**
     * Null while endTimezone is empty, as with startDate.
     */
    @JvmField
    val endDate: ZonedDateTime? = zoned(endTimestamp, endTimezone)

    /**
     * Every status except FINISHED counts as active.
     */
    fun isActive() = status != TripStatus.FINISHED

    /**
     * Only an empty zone id gives null; any other id is passed on to createZonedDateTime.
     */
    private fun zoned(millis: Long, zoneId: String) =
        if (zoneId.isEmpty()) null else CompassFormatter.createZonedDateTime(millis, zoneId)
}

/**
 * Stored speeds are in mm/s shifted by Short.MIN_VALUE.
 */
private fun speed(stored: Int) = (stored - Short.MIN_VALUE) / 1000f

/**
 * lastTickMillis becomes the end time and snapshotCount the total time. Speeds go through speed():
 * stored -32768 gives 0 m/s; stored 0 gives (0 + 32768) / 1000 = 32.768 m/s.
 */
fun TripState.toRepresentation(lastLocation: LocationRepresentation?) = TripChartData(
    tripId, name, state, vehicle,
    startMillis, startUtcOffsetMinutes, startDaylightSaving, startTimeZoneId,
    lastTickMillis, utcOffsetMinutes, daylightSaving, timeZoneId,
    distance, snapshotCount, movingSeconds, idleSeconds, noGpsSeconds,
    speed(maxSpeed), speed(averageSpeed), speed(averageMovingSpeed),
    lastLocation
)
