/*
 * Performs one periodic job step for the trip service, choosing the work from the mode derived
 * from AppContainer's recording state. Each of the three handled modes reads the current fix
 * quality from gnssListener and publishes it as the signal state. Only EVENTS also writes to the
 * repository: an optional NONE GNSS event, then a TICK time event, then a trip update.
 * gnssListener must be non-null whenever one of these modes runs, or the !! throws.
 */
package gps.speedometer.infrastructure.android

import app.core.AppContainer
import app.diagnostics.EventRecorder
import app.gnss.GnssEventType
import app.timeevent.TimeEventType
import app.tripevent.GnssEventRepresentation
import app.tripevent.TimeEventRepresentation

/**
 * Runs as a suspend extension on TripAndroidService, and any mode other than the three listed does
 * nothing.
 */
suspend fun TripAndroidService.doJob() {
    when (ExerciseMode.of(AppContainer.recordingState)) {
        ExerciseMode.SCREEN_OFF -> {
            val fixQuality = gnssListener!!.currentFixQuality()
            AppContainer.setSignalState(fixQuality)
        }
        ExerciseMode.EVENTS -> {
            val fixQuality = gnssListener!!.currentFixQuality()
            AppContainer.setSignalState(fixQuality)
            // One timestamp is taken here and shared by the diagnostic record, the NONE event and
            // the tick, so all three carry the same time.
            val timestamp = AppContainer.clock.now()

            var signalLost = false
            // Without a fix, store a NONE event before the tick
            if (fixQuality == GnssEventType.NONE) {
                // The diagnostic entry pairs wall-clock milliseconds with the clock timestamp
                // rendered as text.
                EventRecorder.recorder.record("l0t", System.currentTimeMillis(), timestamp.toString())
                getRepository().addGnssEvent(
                    GnssEventRepresentation(
                        timestamp,
                        GnssEventType.NONE
                    )
                )
                signalLost = true
            }

            getRepository().saveTimeEvent(
                TimeEventRepresentation(
                    timestamp,
                    TimeEventType.TICK
                )
            )
            // Passes whether a NONE event was stored on this tick; this path always passes false
            // as the second flag.
            updateTripRepresentation(signalLost, false)
        }
        ExerciseMode.STOPPED -> {
            val fixQuality = gnssListener!!.currentFixQuality()
            AppContainer.setSignalState(fixQuality)
        }
        else -> {}
    }
}
