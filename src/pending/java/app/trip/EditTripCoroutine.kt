package app.trip

import domain.TripIcon

/**
 * Updates only icon code and title of an existing trip.
 */
class EditTripCoroutine(private val service: TripApplicationService, private val tripId: Long, private val editRequest: TripIcon, private val title: String) {

    suspend operator fun invoke() {
        service.tripDao.updateTrip(tripId, editRequest.code, title)
    }

}
