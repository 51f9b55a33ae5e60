/*
 * Holds the trip details state. The trip chart data and event count are exposed as read-only
 * LiveData views over mutable backing values. The observer that init registers on
 * AppContainer.tripData is kept so that onCleared can unregister it.
 */
package app.ui.trip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.location.MutableLiveValue
import app.trip.TripApplicationService
import app.trip.TripChartData
import app.tripevent.TripEventApplicationService
import app.viewmodel.ViewModelHelper
import app.core.AppContainer

class TripDetailsViewModel(
    val helper: ViewModelHelper,
    val repository: TripApplicationService,
    private val tripEventService: TripEventApplicationService
) : ViewModel() {

    /**
     * Posts the event count for the trip into eventCount.
     */
    suspend fun loadEventCount(tripId: Long) {
        val count = tripEventService.tripEvents.countEvents(tripId)
        eventCount.value = count
    }

    val eventCount = MutableLiveValue(0)
    val tripLiveData = MutableLiveData<TripChartData?>()
    val trip: LiveData<TripChartData?> = tripLiveData
    val eventCountLive: LiveData<Int> = eventCount
    var busy = false
    var initialized = false
    /**
     * Set only for active trips; when it is null, onCleared has nothing to remove.
     */
    var tripObserver: Observer<TripChartData>? = null

    override fun onCleared() {
        tripObserver?.let {
            AppContainer.tripData.removeObserver(it)
        }
    }
}
