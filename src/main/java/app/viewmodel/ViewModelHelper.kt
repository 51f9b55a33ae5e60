package app.viewmodel

import app.core.AppContainer
import app.trip.TripApplicationService
import app.trip.TripChartData
import gps.speedometer.infrastructure.room.DatabaseConverters

/** Logic shared by viewmodels */
class ViewModelHelper(val repository: TripApplicationService) {

    /**
     * Gets trip chart data from repo or throws exception if does not exist
     */
    suspend fun getTripRepresentation(tripId: Long): TripChartData {
        // Return cached data if available
        val cachedData = AppContainer.tripData.value
        // The cache holds a single trip, so it is used only when its id matches; any other id goes
        // to the repository.
        if (cachedData != null && cachedData.tripId == tripId) {
            return cachedData
        }

        // A missing trip is an error here and never null, so callers need no null check.
        return repository.getTripChartData(tripId)
            ?: throw RuntimeException(DatabaseConverters.concatenate("[GAL_WUqwQ] ", tripId))
    }

}
