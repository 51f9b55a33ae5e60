/*
 * Reloads the trip's chart data; a null result leaves tripLiveData unchanged.
 */
package app.ui.trip

suspend fun TripDetailsViewModel.refreshTrip(tripId: Long) {
    val trip = repository.getTripChartData(tripId)
    if (trip != null)
        tripLiveData.value = trip
}
