package app.core

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.gnss.GnssEventType
import app.trip.TripChartData
import logging.Logger
import trip.TripRecordingState
import units.UnitFormatter
import util.MonotonicClock

/**
 * The app-wide recording state that the service, the view models and the screens share.
 */
object AppContainer {

    @JvmField
    val clock = MonotonicClock()

    /**
     * The current recording state; observers see it through tripState.
     */
    @Volatile
    @JvmStatic
    var recordingState = TripRecordingState.TRIP_NOT_STARTED
        /**
         * Only setTripState writes it, and always together with tripState, so the two stay in
         * step.
         */
        private set

    @JvmField
    val tripState = MutableLiveData(TripRecordingState.TRIP_NOT_STARTED)

    /**
     * The snapshot of the trip being recorded, or null.
     */
    @JvmField
    val tripData = MutableLiveData<TripChartData>()

    /**
     * The GNSS signal as the recording service last saw it.
     */
    @JvmField
    val signalState = MutableLiveData(GnssEventType.NONE)

    /**
     * The unit system every screen formats with.
     */
    @JvmStatic
    var unitSystem: UnitFormatter = UnitFormatter.companion.fromKey(null)

    /**
     * Set when a trip is stored, edited or deleted; the trip list reloads and clears it.
     */
    @Volatile
    @JvmStatic
    var tripsChanged = false

    @JvmStatic
    fun setSignalState(state: GnssEventType) = publish(signalState, state)

    @JvmStatic
    fun setTripState(state: TripRecordingState, tag: String) {
        Logger.INSTANCE.debug("Trip recording state [%s] set by [%s]", state, tag)
        // The field is written before publishing, so direct readers see the new state while a
        // postValue is still pending.
        recordingState = state
        publish(tripState, state)
    }

    @JvmStatic
    fun setTripData(data: TripChartData?) = publish(tripData, data)

    /**
     * On the main thread the value is set at once; from any other thread postValue hands it to the
     * main thread, and of several quick posts only the latest is delivered.
     */
    private fun <T> publish(liveData: MutableLiveData<T>, value: T?) {
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = value else liveData.postValue(value)
    }
}
