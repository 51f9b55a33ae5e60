/*
 * Loads a trip's timeline off the main thread. The extension launches an IO coroutine in the view
 * model's scope. That coroutine stores the repository's cursor on the view model, then posts true
 * to mutableLoading.
 */
@file:JvmName("TripTimelineViewModelKt")

package app.timeline

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TripTimelineLoader(private val viewModel: TripTimelineViewModel, private val tripId: Long) {

    suspend fun load() {
        viewModel.cursor = viewModel.repository.findTimelineTripEvents(tripId)
        // Posting after the assignment means observers find the cursor already set.
        viewModel.mutableLoading.postValue(true)
    }
}

/**
 * Starts loading the trip's timeline events in the view model's scope.
 */
fun TripTimelineViewModel.load(tripId: Long) {
    viewModelScope.launch(Dispatchers.IO) { TripTimelineLoader(this@load, tripId).load() }
}
