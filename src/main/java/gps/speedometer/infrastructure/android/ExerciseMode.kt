package gps.speedometer.infrastructure.android

import trip.TripRecordingState

/**
 * What a timer tick does in each recording state: EVENTS records the trip's ticks and signal
 * losses, the others only refresh the fix quality. Paused and saving trips have no mode.
 */
enum class ExerciseMode {
    SCREEN_OFF, EVENTS, STOPPED;

    companion object {
        /**
         * States not listed give null, which callers must treat as no mode.
         */
        fun of(state: TripRecordingState) = when (state) {
            TripRecordingState.TRIP_RECORDING -> EVENTS
            TripRecordingState.TRIP_RECORDING_REQUESTED, TripRecordingState.TRIP_RECORDING_RESUME_REQUESTED -> SCREEN_OFF
            TripRecordingState.TRIP_NOT_STARTED -> STOPPED
            else -> null
        }
    }
}
