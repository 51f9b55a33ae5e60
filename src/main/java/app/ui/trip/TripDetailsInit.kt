/*
 * Loads the event count, then either observes the shared live trip data for an active trip or
 * publishes the chart data once.
 */
package app.ui.trip

import app.tripevent.viewmodel.TripObserver
import app.core.AppContainer

suspend fun TripDetailsViewModel.init(tripId: Long) {
    loadEventCount(tripId)

    val chartData = helper.getTripRepresentation(tripId)

    if (chartData.isActive()) {
        val observer = TripObserver(this).also {
            tripObserver = it
        }
        AppContainer.tripData.observeForever(observer)
    } else
        tripLiveData.value = chartData
}
