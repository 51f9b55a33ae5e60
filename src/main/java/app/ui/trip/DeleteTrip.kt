/*
 * Deletes the dialog's trip, then sets the shared trips-changed flag and posts event 7.
 */
package app.ui.trip

import app.trip.TripApplicationService
import app.core.AppContainer
import trip.TripDeleteDialog
import events.EventBus

suspend fun TripDeleteDialog.deleteTrip(tripService: TripApplicationService) {
    tripService.deleteTrip(tripId)

    AppContainer.tripsChanged = true
    EventBus.post(7, null)
}
