/*
 * Takes one location fix, flushes any pending time event, truncates the fix's values and passes
 * them to the trip service. Afterwards it may switch the app into trip recording and start the
 * timer. The two boolean refs are flags shared with the caller. The fix is kept only while a trip
 * is recording or when startsRecording is set. Saving the pending time event first stores it ahead
 * of this location.
 */
package app.location

import android.location.Location
import app.core.AppContainer
import app.diagnostics.EventRecorder
import trip.TripRecordingState
import app.tripevent.LocationRepresentation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class LocationUpdateCoroutine(
    private val startsRecording: Ref.BooleanRef,
    private val tracker: LocationTracker,
    private val location: Location,
    private val timestamp: Long,
    private val satellitesInFix: Short?,
    private val startsTimer: Ref.BooleanRef
) : suspend (CoroutineScope) -> Unit {
    /**
     * When it runs as a coroutine body, the scope is ignored and run does all the work.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val tripRecordingState = AppContainer.recordingState
        // Outside trip recording the fix is dropped unless it starts the recording.
        if (tripRecordingState != TripRecordingState.TRIP_RECORDING && !startsRecording.element) {
            return
        }

        // Stores the pending time event before the new location.
        tracker.pendingTimeEvent?.let {
            tracker.tripService.saveTimeEvent(it)
            tracker.pendingTimeEvent = null
        }

        // Rounds the location values.
        val bearing: Float? = if (location.hasBearing()) {
            // Bearings above 359.999 degrees wrap around to 0.
            ((if (location.bearing > 359.999f) 0f else location.bearing) * 100).toInt() / 100f
        } else null
        // Values are truncated toward zero, not rounded; an altitude of 12.3456 m becomes 1234
        // hundredths, so 12.34.
        val altitude: Float? = if (location.hasAltitude()) {
            (location.altitude.toFloat() * 100).toInt() / 100f
        } else null
        // Latitude and longitude keep seven decimals by truncation. A speed of zero or below is
        // stored as 0, and other speeds keep three decimals, so 4.56789 becomes 4.567.
        val data = LocationRepresentation(
            timestamp,
            (location.latitude * 10000000).toInt() / 10000000.0,
            (location.longitude * 10000000).toInt() / 10000000.0,
            if (location.speed <= 0) 0f else (location.speed * 1000).toInt() / 1000f,
            bearing,
            altitude,
            satellitesInFix
        )

        EventRecorder.recorder.record("9pE", System.currentTimeMillis(), "${data.date}/$satellitesInFix")

        tracker.tripService.addLocation(data)

        // The state changes only after the fix has been added, so the fix that starts the
        // recording is already stored.
        if (startsRecording.element) {
            AppContainer.setTripState(TripRecordingState.TRIP_RECORDING, "ONL")
        }
        if (startsTimer.element) {
            // A fix that starts or resumes the recording starts the timer at once.
            tracker.serviceCallback.startTimer(0)
        }
        tracker.tripSaved = true
    }
}
