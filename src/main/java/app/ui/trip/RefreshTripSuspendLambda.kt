package app.ui.trip

suspend fun TripDetailsViewModel.refreshTrip(tripId: Long) {
    val r = repository.getTripChartData(tripId)
    // A null result leaves the current trip data unchanged.
    if (r != null)
        tripLiveData.value = r
}
