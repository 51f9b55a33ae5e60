package trip

import androidx.lifecycle.viewModelScope
import app.ui.trip.refreshTrip
import events.TripEntity
import gps.speedometer.interfaces.trip.details.TripDetailsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Event 6, the trip was edited: the screen shows its new name and icon.
 */
class TripDetailsUpdateHandler(private val fragment: TripDetailsFragment) : (TripEntity) -> Unit {
    override fun invoke(event: TripEntity) {
        // Set before the refresh is launched, so it is already true when the refresh runs.
        fragment.needsReset = true
        fragment.viewModel.viewModelScope.launch(Dispatchers.Main) { fragment.viewModel.refreshTrip(fragment.tripId) }
    }
}

/**
 * Event 7, the trip was deleted: its screen closes.
 */
class TripDetailsReloadHandler(private val fragment: TripDetailsFragment) : (TripEntity) -> Unit {
    override fun invoke(event: TripEntity) {
        // activity is null once the fragment is detached, and then nothing happens.
        fragment.activity?.finish()
    }
}
