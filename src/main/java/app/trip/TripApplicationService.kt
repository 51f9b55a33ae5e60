/*
 * Records the ongoing trip. GNSS-state, time and location events come in through addGnssEvent,
 * saveTimeEvent and addLocation. These serialize on the shared mutex and order events by lastTime,
 * and each stored event goes through addTripEvent. There the tracker is advanced and the event and
 * trip state are saved in one database transaction. START and RESUME are held back until the next
 * location, so the trip row is created and the buffered event saved together with that point. The
 * mutex and tracker are assigned in queryLatestTrip, and the recording methods need both to be
 * set; the remaining methods read, edit, delete or export stored trips.
 */
package app.trip

import android.database.Cursor
import androidx.room.withTransaction
import android.location.Location
import app.crash.CrashReporter
import app.core.AppContainer
import app.diagnostics.EventRecorder
import app.domain.trip.TripDao
import app.domain.trip.TripDomainService
import app.domain.trip.TripTracker
import app.gnss.GnssEventType
import app.timeevent.TimeEventType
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
import app.tripevent.LocationRepresentationKt.toTripLocation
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
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber
import trip.TripIcon
import trip.TripRecordingState
import trip.TripStatus

/**
 * This class is responsible for managing the lifecycle of ongoing trips, storing and retrieving
 * trip events and providing trip data to other layers of the application.
 */
class TripApplicationService(val tripDomainService: TripDomainService,
                             val repository: TripRepository,
                             val statsService: StatsDomainService,
                             val database: AppDatabase)
{
    /**
     * Captured once at construction from the domain service, so trips saved here and by
     * tripDomainService.saveTrip go through the same DAO instance.
     */
    val tripDao: TripDao = this.tripDomainService.repository

    /**
     * Both DAOs are read once from the repository at construction; eventDao feeds the GPX export
     * and locationDao the trip restore.
     */
    val eventDao: EventDao = this.repository.eventDao
    val locationDao: LocationDao = this.repository.locationDao

    /**
     * Must be assigned before addGnssEvent or saveTimeEvent runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mutex: Mutex

    /**
     * Holds the live trip state; processEvent and onTick advance it, and tripDao.saveTrip persists
     * tracker.state after each change.
     */
    lateinit var tracker: TripTracker

    /**
     * Last stored location and the baseline for the next distance. NONE, STOP and PAUSE clear it,
     * so the following location gets distance 0 and speed 0; snapshots also pass it along.
     */
    var pendingPoint: LocationRepresentation? = null
    /**
     * A START or RESUME waiting for the next location; addTripEvent saves it together with that
     * location and then clears it.
     */
    private var bufferedTimeEvent: TimeEvent? = null

    /**
     * Last GNSS state seen. Only a change makes addGnssEvent do anything; STOP and PAUSE reset it
     * to NONE so the next ANY is stored again.
     */
    private var signalState = GnssEventType.NONE
    /**
     * Name and time of the last accepted event, shared by all three recording methods. Locations
     * set the tag to "L", and both values go into the crash report when a location is re-dated.
     */
    var lastTag = "-"
    var lastTime: Long = 0
    /**
     * Counts consecutive late locations that were skipped; only an accepted or re-dated location
     * resets it to 0.
     */
    var retryCount = 0

    /**
     * Returns null when no trip has this id; no pending point is passed because this is not the
     * live trip.
     */
    suspend fun getTripChartData(tripId: Long): TripChartData? {
        val trip = tripDao.getTripById(tripId)
        return trip?.toRepresentation(null)
    }

    /**
     * The finished trips, newest first.
     */
    fun tripsCursor(): Cursor = tripDao.queryActiveTrips(TripStatus.FINISHED)

    /**
     * Combines the next trip number for the current year with the year; trip number 7 gives "7/"
     * followed by the year.
     */
    private suspend fun getYearTag(): String {
        val year = LocalDate.now().getYear()
        val tripNo = this.database.persistentMapDao.getNextTripNumberInYear(year)
        return "$tripNo/$year"
    }

    suspend fun addGnssEvent(event: GnssEventRepresentation, lock: Boolean = true) {
        // kotlinx Mutex is not reentrant, so a caller already holding mutex must pass false or
        // it will suspend forever.
        val heldMutex = if (lock) this.mutex else null

        heldMutex?.lock()
        try
        {
            // The state name becomes lastTag if the event is accepted.
            val state = event.value
            val name  = state.name
            val eventTime = event.date

            // Events older than the last accepted one are dropped; an equal timestamp is still
            // accepted and moves lastTag.
            if (lastTime > eventTime) {
                return
            }
            else {
                lastTime = eventTime
                lastTag = name
            }

            // Repeated states are ignored, so the ANY that addLocation sends after every point is
            // stored only on the first point after a change.
            if (signalState != state) {
                signalState = state

                val gnssEvent = GnssEvent()
                gnssEvent.time = eventTime
                gnssEvent.date = eventTime
                gnssEvent.kind = state

                // Only ANY and NONE are stored as GnssEvent rows; NONE also drops pendingPoint so
                // the next location starts with no distance.
                when(state) {
                    GnssEventType.ANY -> { }
                    GnssEventType.NONE -> {
                        pendingPoint = null
                        signalState = GnssEventType.NONE
                    }
                    else -> {
                        // States other than ANY and NONE return here: signalState keeps
                        // the new value, but no event is stored.
                        return
                    }
                }

                // addTripEvent throws if a START or RESUME is still buffered, because only a
                // location may follow one.
                addTripEvent(gnssEvent)
                Timber.e("Added new GNSS event [%s] to ongoing trip. Event date: %d", gnssEvent.kind, gnssEvent.time)
            }
        }
        finally { heldMutex?.unlock() }
    }

    /**
     * Runs on the IO dispatcher and always locks the mutex, so it must not be called by code
     * already holding it.
     */
    suspend fun saveTimeEvent(request: TimeEventRepresentation) {
        return withContext(Dispatchers.IO) {
            // Local copy, so the finally block unlocks the same instance that was locked even if
            // the property is reassigned meanwhile.
            val mutex = this@TripApplicationService.mutex

            mutex.lock()
            try
            {
                val type = request.value
                val timeEvent = TimeEvent()
                timeEvent.date = request.date
                timeEvent.kind = type

                val name = type.name
                val eventTime = request.date

                // The late-event branch leaves lastTime unchanged: with lastTime 1000, a
                // STOP at 990 gets date 1001, and lastTime stays 1000.
                if (lastTime > eventTime) {
                    if (type == TimeEventType.TICK)
                        return@withContext // an obsolete tick is dropped

                    // any other obsolete event is placed 1 ms after the last accepted one
                    timeEvent.date = this@TripApplicationService.lastTime + 1
                }
                else {
                    lastTime = eventTime
                    lastTag = name
                }

                // Only STOP and PAUSE reach addTripEvent directly; START and RESUME wait for a
                // location, and TICK only updates the trip row.
                when(type)
                {
                    // kept until the next location event is added to the trip
                    TimeEventType.START -> {
                        bufferedTimeEvent = timeEvent
                        Timber.e("Added buffered time event [%s] to ongoing trip. Event date: [%d].", type, timeEvent.date)
                    }
                    TimeEventType.RESUME -> {
                        bufferedTimeEvent = timeEvent
                        Timber.e("Added buffered time event [%s] to ongoing trip. Event date: [%d].", type, timeEvent.date)
                    }

                    TimeEventType.TICK -> {
                        // A tick is never stored as an event; the trip row is saved only when
                        // onTick returns true.
                        val isTripUpdated = this@TripApplicationService.tracker.onTick(timeEvent.date) == true

                        if (isTripUpdated) {
                            val state = this@TripApplicationService.tracker.state
                            this@TripApplicationService.tripDao.saveTrip(state)
                        }
                    }

                    TimeEventType.STOP -> {
                        // STOP and PAUSE clear the baseline and signal state, so recording after a
                        // resume starts a fresh distance and stores a new ANY; a STOP also updates
                        // statistics in addTripEvent.
                        this@TripApplicationService.pendingPoint = null
                        this@TripApplicationService.signalState = GnssEventType.NONE
                        this@TripApplicationService.addTripEvent(timeEvent)
                        Timber.e("Added new time event [%s] to ongoing trip. Event date: [%d].", type, timeEvent.date)
                    }

                    TimeEventType.PAUSE -> {
                        this@TripApplicationService.pendingPoint = null
                        this@TripApplicationService.signalState = GnssEventType.NONE
                        this@TripApplicationService.addTripEvent(timeEvent)
                        Timber.e("Added new time event [%s] to ongoing trip. Event date: [%d].", type, timeEvent.date)
                    }

                    TimeEventType.ABORTED -> {
                        // ABORTED is rejected here; the finally block still releases the mutex.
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

    /**
     * Records one location under mutex. A timestamp older than the last recorded one is skipped
     * up to three times in a row.
     */
    suspend fun addLocation(request: LocationRepresentation) {
        mutex.withLock {
            // Time check
            val time = request.date
            // Local snapshot of the shared value. The re-dated request below uses the time read
            // here, while the report reads the field.
            val lastTime = this.lastTime
            // With lastTime 1000, a location at 990 is dropped on the first three calls, each
            // adding 1 to retryCount. The fourth call stores it at 1001 and sends a crash report.
            if (lastTime > time) {
                if (retryCount < 3) {
                    retryCount += 1
                    return
                } else {
                    request.date = lastTime + 1
                    CrashReporter.report(RuntimeException("[GAL_dCjLr] ${lastTag}/${this.lastTime} | ${EventRecorder.recorder.dump()}"))
                }
            } else {
                lastTag = "L"
                this.lastTime = time
            }
            retryCount = 0
            val lastLocation = pendingPoint
            // After pendingPoint is cleared, the first point gets speed 0 and distance 0, whatever
            // its reported speed.
            val distance = if (lastLocation == null) {
                request.speed = 0.0f
                0f
            } else {
                val dist = FloatArray(1)
                // Location.distanceBetween writes the distance in metres into dist[0].
                Location.distanceBetween(
                    lastLocation.latitude, lastLocation.longitude,
                    request.latitude, request.longitude,
                    dist
                )
                dist[0]
            }
            val gpsPoint = toTripLocation(request, distance)
            addTripEvent(gpsPoint)
            // Set only after the point is stored, so the next distance is measured
            // from this point.
            pendingPoint = request
            // Passes false because this call already holds the mutex. Its date equals the new
            // lastTime, so it is accepted and sets lastTag to "ANY".
            addGnssEvent(GnssEventRepresentation(request.date, GnssEventType.ANY), false)
        }
    }

    /**
     * Locking keeps tracker.state and pendingPoint from changing between the two reads.
     */
    suspend fun getTripSnapshot(): TripChartData {
        mutex.withLock {
            return tracker.state.toRepresentation(pendingPoint)
        }
    }

    /**
     * Restores the latest trip from database
     * Does not hold mutex
     */
    suspend fun queryLatestTrip(): TripChartData? {
        // restores tracker from tracker state persisted in database
        val restoredTracker = tripDomainService.findLatestOngoingTrip() ?: return null

        // restores latest location
        val latestLocation = locationDao.getLastLocation(restoredTracker.state.tripId!!) ?: return null

        // if trip is not paused -- create a fake abort event, and save it to database immediately
        if (restoredTracker.state.state != TripStatus.PAUSED) {
            // Applied straight to the tracker and repository, since saveTimeEvent rejects ABORTED;
            // this runs without the mutex.
            TimeEvent().apply {
                date = restoredTracker.state.lastTickMillis
                kind = TimeEventType.ABORTED
                locationId = latestLocation.id!!
            }.let {
                restoredTracker.processEvent(it)
                repository.save(it)
            }
        }

        // the trip is restored as paused, otherwise it is stopped
        if (restoredTracker.state.lastTickMillis <= AppContainer.clock.now()) {

            // create tracker
            mutex = Mutex()
            tracker = restoredTracker

            // update location writer
            repository.writer.buffer[0] = latestLocation
            repository.writer.buffer[1] = null

            // Rebuilds the point from its stored form. The bearing has 18000 added and is divided
            // by 100, so a stored 0 becomes 180 and a stored -9000 becomes 90.
            val locationRepresentation = LocationRepresentation(
                    latestLocation.date,
                    latestLocation.latitude,
                    latestLocation.longitude,
                    latestLocation.speed,
                    latestLocation.bearing?.let { (it + 18000) / 100f },
                    latestLocation.getAltitude(),
                    latestLocation.satFix
            ).apply {
                // The restored snapshot always shows speed 0.
                speed = 0f
            }

            // update trip representation
            val currentTripRepresentation = tracker.state.toRepresentation(locationRepresentation)

            // The caller then sees a paused trip carrying the restored data.
            AppContainer.setTripState(TripRecordingState.TRIP_RECORDING_PAUSED, "RES")
            AppContainer.setTripData(currentTripRepresentation)

            return currentTripRepresentation

        } else {

            // in addition to trip stop -- set stop location to recovered one
            val restoredStopEvent = TimeEvent().apply {
                date = restoredTracker.state.lastTickMillis
                kind = TimeEventType.STOP
                locationId = latestLocation.id!!
            }

            // When the last tick is later than the clock, the trip is closed instead. The STOP,
            // trip row and statistics are saved in one transaction, and the caller gets null.
            restoredTracker.processEvent(restoredStopEvent)

            database.withTransaction {
                repository.save(restoredStopEvent)
                tripDao.saveTrip(restoredTracker.state)
                statsService.updateStatsOnTripStop(restoredTracker.state)
            }

            return null
        }
    }

    /**
     * Statistics are updated before the row is removed, inside one transaction. An unknown id
     * makes trip!! throw, so nothing is deleted.
     */
    suspend fun deleteTrip(tripId: Long) {
        database.withTransaction {
            val trip = tripDao.getTripById(tripId)
            statsService.updateStatsOnTripDelete(trip!!)
            tripDao.deleteTrip(tripId)
        }
    }

    /**
     * Writes only the icon id and title; it does not lock the mutex or touch the live tracker.
     */
    suspend fun editTrip(tripId: Long, tripIcon: TripIcon, title: String) {
        tripDao.updateTripInfo(tripId, tripIcon.id, title)
    }

    private suspend fun addTripEvent(savedEvent: TripEvent) {
        // Records each event before and inside the transaction ("re1", "re2"); addLocation
        // attaches this recorder's dump to its crash report.
        EventRecorder.recorder.record("re1", System.currentTimeMillis(), savedEvent)
        database.withTransaction {
            EventRecorder.recorder.record("re2", System.currentTimeMillis(), savedEvent)
            if (this.bufferedTimeEvent != null) {
                if (savedEvent !is TripLocation) {
                    throw RuntimeException(
                        ParamFormatter.format(
                            "GAL_FC6HD",
                            savedEvent.javaClass.name
                        )
                    )
                }

                // The first location after a START on a trip with no id creates the trip row,
                // using the buffered event's date and a year tag.
                if (this.tracker.state.tripId == null) {
                    val yearTag = getYearTag()
                    tripDomainService.saveTrip(
                        this.tracker.state,
                        bufferedTimeEvent!!.date,
                        yearTag
                    )
                }

                // The buffered event is processed before the location, so the tracker sees START
                // or RESUME and then the point.
                tracker.processEvent(bufferedTimeEvent!!)
            }

            tracker.processEvent(savedEvent)

            // The location is saved first and the buffered time event right after it, in the same
            // transaction.
            this.repository.save(savedEvent)

            val buffered = this.bufferedTimeEvent
            if (buffered != null) {
                this.repository.save(buffered)
                this.bufferedTimeEvent = null
                Timber.e(
                    "Saved buffered time event [%s] with location id [%d].", buffered.kind, buffered.locationId)
            }

            val trip = this.tracker.state
            // The trip row is saved after every stored event, and statistics are updated only for
            // a STOP.
            this.tripDao.saveTrip(trip)
            if (savedEvent is TimeEvent && savedEvent.kind == TimeEventType.STOP) {
                statsService.updateStatsOnTripStop(this.tracker.state)
            }
        }
    }

    suspend fun exportGpx(tripId: Long, out: OutputStream) {
        // Throws on an unknown id before any output is written.
        val trip = this.tripDao.getTripById(tripId)!!
        withContext(Dispatchers.IO) {
            var cursor: Cursor? = null
            try {
                cursor = this@TripApplicationService.eventDao.queryAllEvents(tripId)

                val tripData = trip.toRepresentation(null)
                val data = TrackData(tripData, cursor)
                val track = GpxTrack(data)

                val writer = GpxWriter(out)
                writer.writeGpx(track)
            } finally {
                // The cursor is closed even if writing fails; the output stream stays open for the
                // caller.
                cursor?.close()
            }
        }
    }
}
