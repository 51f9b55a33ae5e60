package app.trip

import androidx.room.withTransaction

class DeleteTripCoroutine(private val service: TripApplicationService, private val tripId: Long) {

    suspend operator fun invoke() {
        // The trip is read before deletion so its stats can be subtracted; the transaction keeps
        // stats and trip rows consistent.
        service.database.withTransaction {
            val trip = service.tripDao.getTripById(tripId)
            service.statsService.updateStatsOnTripDelete(trip)
            service.tripDao.deleteTrip(tripId)
        }
    }

}
