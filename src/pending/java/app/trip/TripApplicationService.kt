package app.trip

import android.database.Cursor
import androidx.room.withTransaction
import app.diagnostics.EventRecorder
import app.domain.trip.Trip
import app.domain.trip.TripDao
import app.domain.trip.TripDomainService
import app.domain.trip.TripTracker
import app.gnss.GnssEventType
import app.timer.TimeEventType
import app.tripdata.EventDao
import app.tripdata.GnssEvent
import app.tripdata.LocationDao
import app.tripdata.TimeEvent
import app.tripdata.TripEvent
import app.tripdata.TripLocation
import app.tripdata.TripRepository
import app.tripevent.LocationRepresentation
import app.tripevent.GnssEventRepresentation
import app.tripevent.TimeEventRepresentation
import app.util.ParamFormatter
import domain.StatsDomainService
import gps.speedometer.infrastructure.room.AppDatabase
import gpx.export.GpxTrack
import gpx.export.GpxWriter
import gpx.export.TrackData
import java.io.OutputStream
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * This class is responsible for managing the lifecycle of ongoing trips, storing and retrieving
 * trip events and providing trip data to other layers of the application.
 */
class TripApplicationService(private val tripSource: TripDomainService,
                             private val eventStore: TripRepository,
                             private val notifier: StatsDomainService,
                             private val database: AppDatabase)
{
    private val tripStore: TripDao = this.tripSource.repository

    private val locationStore: EventDao = this.eventStore.eventDao
    private val locationSource: LocationDao = this.eventStore.locationDao

    /**
     * Must be assigned before applyGnssEvent or addTimeEvent runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tripMutex: Mutex

    lateinit var ongoingTrip: TripTracker

    private var pendingEvent: LocationRepresentation? = null
    private var bufferedTimeEvent: TimeEvent? = null

    private var tripState = GnssEventType.NONE
    private var lastState = "-"
    /**
     * Starts at 0, so the first event with a non-negative time is always accepted.
     */
    private var lastEventTime: Long = 0
    private var eventCount = 0

    suspend fun findTripById(tripId: Long): TripSnapshot? {
        val trip = tripStore.getTripById(tripId)
        return trip?.createSnapshot()
    }

    private suspend fun getYearTag(): String {
        val year = LocalDate.now().getYear()
        val tripNo = this.database.statisticsDao().getNextTripNumberInYear(year)
        // Gives "<tripNo>/<year>", so the fifth trip of a year reads "5/" followed by the year.
        return "$tripNo/$year"
    }

    suspend fun applyGnssEvent(event: GnssEventRepresentation, lock: Boolean) {
        // kotlinx Mutex is not reentrant, so a caller already holding tripMutex must pass false or
        // it will suspend forever.
        val l = if (lock) this.tripMutex else null

        l?.lock()
        try
        {
            val state = event.value
            val name  = state.code
            val eventTime = event.date

            // Events older than the last accepted one are dropped; an equal timestamp is still
            // accepted and moves lastState.
            if (lastEventTime > eventTime) {
                return
            }
            else {
                lastEventTime = eventTime
                lastState = name
            }

            // Only a change of state stores anything, so a repeated state is ignored.
            if (tripState != state) {
                tripState = state

                val e = GnssEvent()
                e.startMono = eventTime
                e.date = eventTime
                e.kind = state

                when(state) {
                    GnssEventType.LOGIC_ON -> { }
                    GnssEventType.LOGIC_OFF -> {
                        pendingEvent = null
                        // Resetting to NONE means a later LOGIC_OFF is again seen as a change and
                        // stored.
                        tripState = GnssEventType.NONE
                    }
                    else -> {
                        // States other than LOGIC_ON and LOGIC_OFF return here: tripState keeps
                        // the new value, but no event is stored.
                        return
                    }
                }

                addTripEvent(e)
                Timber.e("Added new GNSS event [%s] to ongoing trip. Event date: %d", e.kind, e.startMono)
            }
        }
        finally { l?.unlock() }
    }

    suspend fun addTimeEvent(bridge: TimeEventRepresentation) {
        return withContext(Dispatchers.IO) {
            val mutex = this@TripApplicationService.tripMutex

            mutex.lock()
            try
            {
                val type = bridge.value
                val e = TimeEvent()
                e.startMono = bridge.date
                e.kind = type

                val name = type.name
                val eventTime = bridge.date

                // The late-event branch leaves lastEventTime unchanged: with lastEventTime 1000, a
                // STOP at 990 gets startMono 1001, and lastEventTime stays 1000.
                if (lastEventTime > eventTime) {
                    if (type == TimeEventType.TICK)
                        return@withContext // an obsolete tick is dropped

                    // any other obsolete event is placed 1 ms after the last accepted one
                    e.startMono = this@TripApplicationService.lastEventTime + 1
                }
                else {
                    lastEventTime = eventTime
                    lastState = name
                }

                when(type)
                {
                    // kept until the next location event is added to the trip
                    TimeEventType.LOCATION_UPDATE_1 -> {
                        // A second buffered event replaces one that has not been saved yet.
                        bufferedTimeEvent = e
                        Timber.e("Added buffered time event [%s] to ongoing trip. Event date: [%d].", type, e.startMono)
                    }
                    TimeEventType.LOCATION_UPDATE_ONESHOT -> {
                        bufferedTimeEvent = e
                        Timber.e("Added buffered time event [%s] to ongoing trip. Event date: [%d].", type, e.startMono)
                    }

                    TimeEventType.TICK -> {
                        val isTripUpated = this@TripApplicationService.ongoingTrip.onTick(e.startMono) == true

                        if (isTripUpated) {
                            val state = this@TripApplicationService.ongoingTrip.state
                            this@TripApplicationService.tripStore.saveTrip(state)
                        }
                    }

                    TimeEventType.STOP -> {
                        this@TripApplicationService.pendingEvent = null
                        this@TripApplicationService.tripState = GnssEventType.NONE
                        this@TripApplicationService.addTripEvent(e)
                        Timber.e("Added new time event [%s] to ongoing trip. Event date: [%d].", type, e.startMono)
                    }

                    TimeEventType.SIGNAL_OFF -> {
                        this@TripApplicationService.pendingEvent = null
                        this@TripApplicationService.tripState = GnssEventType.NONE
                        this@TripApplicationService.addTripEvent(e)
                        Timber.e("Added new time event [%s] to ongoing trip. Event date: [%d].", type, e.startMono)
                    }

                    TimeEventType.SIGNAL_ON -> {
                        // SIGNAL_ON is rejected here; the finally block still releases the mutex.
                        throw RuntimeException("GAL_C9TJ2")
                    }
                }

                return@withContext
            }
            finally {
                mutex.unlock()
            }
        }
    }

    private suspend fun addTripEvent(savedEvent: TripEvent) {
        // One record is made before the transaction starts and another once inside it.
        EventRecorder.recorder.record("re1", System.currentTimeMillis(), savedEvent)
        database.withTransaction {
            EventRecorder.recorder.record("re2", System.currentTimeMillis(), savedEvent)
            // While a time event is buffered, only a TripLocation may follow; any other event
            // throws, and the transaction rolls back.
            if (this.bufferedTimeEvent != null) {
                if (savedEvent !is TripLocation) {
                    throw RuntimeException(
                        ParamFormatter.format(
                            "GAL_FC6HD",
                            savedEvent.javaClass.name
                        )
                    )
                }

                // The trip row is created on its first buffered event, using that event's time as
                // the start and the yearly number tag.
                if (this.ongoingTrip.state.tripId == null) {
                    val year = getYearTag()
                    tripSource.saveTrip(
                        this.ongoingTrip.state,
                        bufferedTimeEvent!!.startMono,
                        year
                    )
                }

                // The buffered event is processed before the location so the tracker sees them in
                // time order.
                ongoingTrip.processEvent(bufferedTimeEvent!!)
            }

            ongoingTrip.processEvent(savedEvent)

            this.eventStore.save(savedEvent)

            val e = this.bufferedTimeEvent
            if (e != null) {
                this.eventStore.save(e)
                this.bufferedTimeEvent = null
                Timber.e(
                    "Saved buffered time event [%s] with location id [%d].", e.kind, e.locationId)
            }

            val trip = this.ongoingTrip.state
            this.tripStore.saveTrip(trip)
            // Stats are updated only on STOP, inside the same transaction as the trip save.
            if (savedEvent is TimeEvent && savedEvent.kind == TimeEventType.STOP) {
                notifier.updateStatsOnTripStop(this.ongoingTrip.state)
            }
        }
    }

    suspend fun exportToGpx(tripId: Long, out: OutputStream) {
        val trip: Trip = this.tripStore.getTripById(tripId)
        withContext(Dispatchers.IO) {
            var c: Cursor? = null
            try {
                c = this@TripApplicationService.locationStore.queryAllEvents(tripId)

                val segments = trip.toSegmentsData()
                val data = TrackData(segments, c)
                val track = GpxTrack(data)

                val writer = GpxWriter(out)
                writer.writeGpx(track)
            } finally {
                // The cursor is closed even if writing fails; out is never closed here and stays
                // with the caller.
                c?.close()
            }
        }
    }
}
