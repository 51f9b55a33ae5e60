package app.ui.trip

import app.trip.TripApplicationService
import container.AppContainer
import events.EventBus

/**
 * Runs after the trip is deleted, so the refresh flag and event 7 are only raised once deleteTrip
 * returns without throwing.
 */
suspend fun TripDeleteDialog.deleteTrip(tripService: TripApplicationService) {
    tripService.deleteTrip(tripId)

    AppContainer.refreshFlag.setValue(true)
    EventBus.post(7, null)
}
