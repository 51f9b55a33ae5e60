package app.trip

import kotlinx.coroutines.sync.withLock

class TripRepresentationCoroutine(private val service: TripApplicationService) {

    suspend operator fun invoke(): Any {
        // Holding the mutex keeps the tracker state from changing while the representation is
        // built.
        service.mutex.withLock {
            return service.tracker.state.toRepresentation(service.timeZone)
        }
    }

}
