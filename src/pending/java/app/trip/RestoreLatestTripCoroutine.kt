package app.trip

import androidx.room.withTransaction
import app.core.AppContainer
import app.tripdata.TimeEvent
import app.tripevent.LocationRepresentation
import domain.TripStatus
import domain.TripRecordingState
import domain.event.TimeEventType
import kotlinx.coroutines.sync.Mutex

/**
 * Restores the latest trip from database
 * Does not hold service.mutex
 */
class RestoreLatestTripCoroutine(private val service: TripApplicationService) {

    suspend operator fun invoke(): Any? {
        // restores tracker from tracker state persisted in database
        val restoredTracker = service.tripDomainService.findLatestOngoingTrip() ?: return null

        // restores latest location
        val latestLocation = service.locationDao.getLastLocation(restoredTracker.state.tripId) ?: return null

        // if trip is not paused -- create a fake abort event, and save it to database immediately
        if (restoredTracker.state.state != TripStatus.PAUSED) {
            TimeEvent().apply {
                timeMillis = restoredTracker.state.lastTickMillis
                kind = TimeEventType.ABORTED
                locationId = latestLocation.id
            }.let {
                restoredTracker.handleStateEvent(it)
                service.repository.saveTimeEvent(it)
            }
        }

        // the trip is restored as paused, otherwise it is stopped
        if (restoredTracker.state.lastTickMillis <= AppContainer.instance.clock.nowSeconds) {

            // create tracker
            service.mutex = Mutex()
            service.tracker = restoredTracker

            // update location writer
            service.repository.writer.buffer[0] = latestLocation
            service.repository.writer.buffer[1] = null

            val locationRepresentation = LocationRepresentation(
                    latestLocation.latitudeE7,
                    latestLocation.latitude,
                    latestLocation.longitude,
                    latestLocation.bearingBucket,
                    latestLocation.speedMilli?.let { (it + 18000) / 100f },
                    latestLocation.altitude,
                    latestLocation.accuracy
            ).apply {
                // The restored trip is paused, so the shown speed is zero.
                speed = 0f
            }

            // update trip representation
            val currentTripRepresentation = service.tracker.state.toRepresentation(locationRepresentation)

            // The paused state is published before the representation so observers see them in
            // order.
            AppContainer.internalState.update(TripRecordingState.TRIP_RECORDING_PAUSED, "RES")
            AppContainer.internalState.set(currentTripRepresentation)

            return currentTripRepresentation

        } else {

            // in addition to trip stop -- set stop location to recovered one
            val restoredStopEvent = TimeEvent().apply {
                timeMillis = restoredTracker.state.lastTickMillis
                kind = TimeEventType.STOP
                locationId = latestLocation.id
            }

            restoredTracker.handleStateEvent(restoredStopEvent)

            // Stop event, trip row and stats are written together or not at all.
            service.database.withTransaction {
                service.repository.saveTimeEvent(restoredStopEvent)
                service.tripDao.saveTrip(restoredTracker.state)
                service.statsService.updateStatsOnTripStop(restoredTracker.state)
            }

            return null
        }
    }

}
