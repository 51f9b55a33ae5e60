package app.ui.trip

import app.core.AppContainer
import app.events.EventBus
import app.trip.EditTripCoroutine
import app.trip.TripApplicationService
import m4.e_2
import o4.k0_2

internal class SaveTripCoroutine(private val repository: TripApplicationService, private val fragment: TripEditDialog) {

    suspend operator fun invoke() {
        // Reads whatever the dialog currently holds, including an icon picked after opening.
        val data = fragment.tripData!!
        e_2.u(k0_2.a, EditTripCoroutine(repository, data.tripId, data.tripIcon, data.tripName))
        // The flag is set before the event so listeners reacting to it already see the update.
        AppContainer.tripsUpdated.set(true)
        // Event 6 tells listeners that the trip was edited
        EventBus.post(6, null)
    }
}
