/*
 * Holds the ten dashboard rows for a trip and rewrites their display strings from trip snapshots.
 * restoreLatestTrip loads the newest trip on the IO dispatcher once and passes it to refreshRows,
 * which can also be called directly. refreshRows compares each field with the last snapshot it
 * stored, writes only the rows whose value changed, and returns their indices so a caller can
 * rebind just those. The formatter, the stored snapshot and the defaults flag are state that
 * refreshRows keeps in step; a unit-system change or a null trip resets it.
 */
package app.dashboard

import androidx.lifecycle.ViewModel
import app.core.AppContainer
import gps.speedometer.Application
import gps.speedometer.R
import gps.speedometer.interfaces.dashboard.DashboardItem
import app.trip.TripApplicationService
import app.trip.TripChartData
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import units.DistanceFormatter
import util.CompassFormatter

/**
 * ViewModel that owns dashboard values and the repository loading that populates them.
 */
class DashboardViewModel(
    private val repository: TripApplicationService,
) : ViewModel() {
    /**
     * Set before the query suspends, so a second call made while the first is still loading
     * returns at once instead of querying again.
     */
    private var restoreStarted = false
    /**
     * True once the fallback texts for heading, altitude and the four time rows have been written;
     * cleared when a null trip resets the rows.
     */
    private var defaultsApplied = false
    /**
     * Snapshot that refreshRows compares against; null means the next non-null trip is treated as
     * new, so every field it has is written.
     */
    private var lastTrip: TripChartData? = null
    /**
     * Formatter for the unit system in use; refreshRows rebuilds it whenever
     * AppContainer.unitSystem no longer matches it.
     */
    private var formatter: DistanceFormatter? = null

    /**
     * The list order fixes the indices refreshRows reports, and every value starts as the dash
     * placeholder until a trip is applied.
     */
    val rows = listOf(
        DashboardRow(DashboardItem.START_DATE, R.drawable.ic_far_flag, R.string.trip_start, "-----"),
        DashboardRow(DashboardItem.AVG_SPEED, R.drawable.ic_gl_speedometer_avg__f, R.string.trip_avg_speed, "-----"),
        DashboardRow(DashboardItem.MAX_SPEED, R.drawable.ic_gl_speedometer_max__f, R.string.trip_max_speed, "-----"),
        DashboardRow(DashboardItem.LOCATION, R.drawable.ic_gl_location, R.string.location, "-----"),
        DashboardRow(DashboardItem.HEADING, R.drawable.ic_far_compass__a, R.string.heading, "-----"),
        DashboardRow(DashboardItem.ALTITUDE, R.drawable.ic_fas_mountain__a, R.string.altitude, "-----"),
        DashboardRow(DashboardItem.MOVING_TIME, R.drawable.ic_fas_walking__fm0, R.string.trip_moving_time, "-----"),
        DashboardRow(DashboardItem.IDLE_TIME, R.drawable.ic_fas_male__f, R.string.trip_idle_time, "-----"),
        DashboardRow(DashboardItem.NO_GPS_TIME, R.drawable.ic_fas_satellite_dish__a, R.string.trip_no_gps_time, "-----"),
        DashboardRow(DashboardItem.TOTAL_TIME, R.drawable.ic_far_clock, R.string.trip_total_time, "-----"),
    )

    /**
     * Queries the latest trip once per ViewModel lifetime, then refreshes bound rows.
     */
    suspend fun restoreLatestTrip() {
        if (restoreStarted) return

        restoreStarted = true
        // Only the repository query runs on the IO dispatcher; refreshRows then runs back on the
        // caller's context, where the rows are changed.
        val trip = withContext(Dispatchers.IO) { repository.queryLatestTrip() }
        if (trip != null) {
            // The returned indices are not used here, since the rows are updated in place.
            refreshRows(trip)
        }
    }

    /**
     * Updates the row values from [trip] and returns the indices of the rows that changed.
     */
    fun refreshRows(trip: TripChartData?): List<Int> {
        val unitFormatter = AppContainer.unitSystem
        // On a unit-system change lastTrip is dropped, so speeds, coordinates and altitude are
        // formatted again with the new formatter instead of being skipped as unchanged.
        if (formatter?.getUnitSystem() != unitFormatter) {
            formatter = unitFormatter.getFormatter()
            lastTrip = null
        }

        // Uses equals on TripChartData, so an equal snapshot does no work. This also covers a null
        // trip while lastTrip is already null: the rows stay as they are and an empty list comes
        // back, so the reset below runs only after a non-null trip was shown.
        if (trip == lastTrip) {
            return emptyList()
        }

        val changedRows = ArrayList<Int>(rows.size)
        if (trip == null) {
            rows.forEachIndexed { index, row ->
                row.value = "-----"
                changedRows.add(index)
            }
            // Cleared so the next non-null trip writes the placeholders and every row again.
            defaultsApplied = false
            lastTrip = null
            return changedRows
        }

        // Heading and altitude get the no-data text and the time rows get a zero duration, so rows
        // whose field is missing from this trip show something other than dashes. The loop below
        // can add these indices again, so the returned list may hold duplicates.
        if (!defaultsApplied) {
            rows.forEachIndexed { index, row ->
                when (row.item) {
                    DashboardItem.HEADING,
                    DashboardItem.ALTITUDE,
                    -> {
                        row.value = Application.instance.getString(R.string.no_data)
                        changedRows.add(index)
                    }

                    DashboardItem.MOVING_TIME,
                    DashboardItem.IDLE_TIME,
                    DashboardItem.NO_GPS_TIME,
                    DashboardItem.TOTAL_TIME,
                    -> {
                        row.value = "00:00:00"
                        changedRows.add(index)
                    }

                    else -> Unit
                }
            }
            defaultsApplied = true
        }

        // Each branch yields the new text or null; null leaves the row's current text as it is and
        // keeps its index out of the result.
        rows.forEachIndexed { index, row ->
            val nextValue = when (row.item) {
                DashboardItem.START_DATE -> {
                    val startMillis = trip.startTimestamp
                    if (lastTrip == null || startMillis != lastTrip!!.startTimestamp) {
                        // A null startDate yields null, which leaves the previous start text in
                        // place.
                        trip.startDate?.let { CompassFormatter.formatDateTime(it, false) }
                    } else {
                        null
                    }
                }

                DashboardItem.AVG_SPEED -> {
                    // The average shown is capped at the maximum: with maxSpeed 20 and avgSpeed 22
                    // the row shows 20.
                    val averageSpeed = min(trip.maxSpeed, trip.avgSpeed)
                    if (lastTrip == null || averageSpeed != lastTrip!!.avgSpeed) {
                        formatter?.formatSpeedFixed(averageSpeed, true, true)
                    } else {
                        null
                    }
                }

                DashboardItem.MAX_SPEED -> {
                    val maxSpeed = trip.maxSpeed
                    if (lastTrip == null || maxSpeed != lastTrip!!.maxSpeed) {
                        formatter?.formatSpeedFixed(trip.maxSpeed, true, true)
                    } else {
                        null
                    }
                }

                DashboardItem.LOCATION -> {
                    val previousLocation = lastTrip?.lastLocation
                    val location = trip.lastLocation
                    // A location that disappeared keeps the previously shown value.
                    if (location != null &&
                        (
                            previousLocation == null ||
                                previousLocation.latitude != location.latitude ||
                                previousLocation.longitude != location.longitude
                            )
                    ) {
                        formatter?.formatCoordinates(
                            location.latitude,
                            location.longitude,
                        )
                    } else {
                        null
                    }
                }

                DashboardItem.HEADING -> {
                    val bearing = trip.lastLocation?.bearing
                    // A missing bearing keeps the old text, which after a reset is the no-data
                    // text; with no previous trip the comparison is against null, so any bearing
                    // is written.
                    if (bearing != null && bearing != lastTrip?.lastLocation?.bearing) {
                        formatter?.formatBearing(bearing)
                    } else {
                        null
                    }
                }

                DashboardItem.ALTITUDE -> {
                    val altitude = trip.lastLocation?.altitude
                    // Same rule as heading: a missing altitude leaves either the no-data text or
                    // the last value shown.
                    if (altitude != null && altitude != lastTrip?.lastLocation?.altitude) {
                        formatter?.formatAltitude(altitude, true, true)
                    } else {
                        null
                    }
                }

                DashboardItem.MOVING_TIME -> {
                    val movingTime = trip.movingTime
                    if (lastTrip == null || movingTime != lastTrip!!.movingTime) {
                        CompassFormatter.formatDuration(movingTime)
                    } else {
                        null
                    }
                }

                DashboardItem.IDLE_TIME -> {
                    val idleTime = trip.idleTime
                    if (lastTrip == null || idleTime != lastTrip!!.idleTime) {
                        CompassFormatter.formatDuration(idleTime)
                    } else {
                        null
                    }
                }

                DashboardItem.NO_GPS_TIME -> {
                    val noGpsTime = trip.noGpsTime
                    if (lastTrip == null || noGpsTime != lastTrip!!.noGpsTime) {
                        CompassFormatter.formatDuration(noGpsTime)
                    } else {
                        null
                    }
                }

                DashboardItem.TOTAL_TIME -> {
                    val totalTime = trip.totalTime
                    if (lastTrip == null || totalTime != lastTrip!!.totalTime) {
                        CompassFormatter.formatDuration(totalTime)
                    } else {
                        null
                    }
                }
            }

            if (nextValue != null) {
                row.value = nextValue
                changedRows.add(index)
            }
        }

        // Stored only after every row is compared, because each branch above reads the previous
        // snapshot.
        lastTrip = trip
        return changedRows
    }
}
