/*
 * Saves the edits held by a TripEditDialog by passing the trip's id, icon and name to editTrip on
 * the IO dispatcher. The changed flag is set and event 6 is posted only after that write returns.
 */
package app.ui.trip

import app.core.AppContainer
import events.EventBus
import app.trip.TripApplicationService
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal class SaveTripCoroutine(private val repository: TripApplicationService, private val fragment: TripEditDialog) {

    suspend operator fun invoke() {
        val data = fragment.tripData!!
        withContext(Dispatchers.IO) { repository.editTrip(data.tripId, data.tripIcon, data.tripName) }
        AppContainer.tripsChanged = true
        // Event 6 tells listeners that the trip was edited
        EventBus.post(6, null)
    }
}
