package app.core

import app.gnss.GnssEventType
import app.trip.TripChartData
import gps.speedometer.infrastructure.android.ExerciseMode
import trip.TripRecordingState
import units.DistanceFormatter

// Views of AppContainer's recording state under the names its readers and writers use: the trip
// service reads through the event bus's trip store and snapshot store and writes through its
// dispatcher; the timer and the location updates use the container's own views.

/**
 * Reads the recording state, the clock and the unit system.
 */
object TripStore {
    @JvmStatic
    fun getTripState(): TripRecordingState = AppContainer.recordingState

    @JvmStatic
    val clock get() = AppContainer.clock

    @JvmStatic
    fun getSettings() = this

    @JvmStatic
    fun getUnitsConverter(): DistanceFormatter = AppContainer.unitSystem.getFormatter()
}

/**
 * Reads the latest trip snapshot and GNSS signal.
 */
object SnapshotStore {
    @JvmStatic
    fun getSnapshot(): TripChartData? = AppContainer.tripData.value

    @JvmStatic
    fun getSignalState(): GnssEventType = AppContainer.signalState.value!!
}

/**
 * Sets the recording state, the trip snapshot and the GNSS signal.
 */
object StateDispatcher {
    @JvmStatic
    fun setTripState(state: TripRecordingState, tag: String) = AppContainer.setTripState(state, tag)

    @JvmStatic
    fun setSnapshot(snapshot: TripChartData?) = AppContainer.setTripData(snapshot)

    @JvmStatic
    fun setSignalState(state: GnssEventType) = AppContainer.setSignalState(state)

    /**
     * Sets the state; the same as setTripState.
     */
    @JvmStatic
    fun update(state: TripRecordingState, tag: String) = setTripState(state, tag)

    /**
     * Sets the GNSS signal; the same as setSignalState.
     */
    @JvmStatic
    fun update(state: GnssEventType) = setSignalState(state)

    /**
     * The recording state.
     */
    @JvmStatic
    fun current(): TripRecordingState = AppContainer.recordingState

    /**
     * What the timer does on each tick in the current recording state.
     */
    @JvmStatic
    fun currentMode(): ExerciseMode? = ExerciseMode.of(AppContainer.recordingState)

    @JvmStatic
    val clock get() = AppContainer.clock
}
