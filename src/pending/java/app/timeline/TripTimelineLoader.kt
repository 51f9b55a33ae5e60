package app.timeline

class TripTimelineLoader(private val viewModel: TripTimelineViewModel, private val tripId: Long) {

    /**
     * The cursor is set before loaded is signalled, so observers find it present.
     */
    suspend fun load() {
        val service = viewModel.tripEventService
        val id = tripId
        viewModel.cursor = service.findTimelineTripEvents(id)
        viewModel.loaded.k(true)
    }
}
