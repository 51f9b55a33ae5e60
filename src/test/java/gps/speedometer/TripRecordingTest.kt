package gps.speedometer

import android.location.Location
import app.core.AppContainer
import app.di.AppDatabaseDefinition
import app.di.BackupDaoDefinition
import app.di.DatabaseDaoProvider
import app.di.LocationDaoDefinition
import app.di.SessionDaoDefinition
import app.di.SettingsDaoDefinition
import app.di.StatisticsServiceDefinition
import app.di.StatsDomainServiceDefinition
import app.di.TripApplicationServiceDefinition
import app.di.TripDaoDefinition
import app.di.TripDomainServiceDefinition
import app.di.TripEventWriterDefinition
import app.di.TripRepositoryDefinition
import app.domain.trip.TripTracker
import app.statistics.StatsApplicationService
import app.timeevent.TimeEventType
import app.trip.TripApplicationService
import app.tripevent.LocationRepresentation
import app.tripevent.TimeEventRepresentation
import gps.speedometer.infrastructure.room.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.definition.Definition
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import trip.TripRecordingState
import trip.TripStatus

@Suppress("UNCHECKED_CAST")
private fun <T> def(definition: Any) = definition as Definition<T>

/** The data and recording part of the app's container, from the app's own definitions. */
fun startRecordingContainer(): Koin = startKoin {
    androidContext(RuntimeEnvironment.getApplication())
    modules(module {
        single<AppDatabase>(definition = AppDatabaseDefinition.INSTANCE)
        single(definition = def<app.domain.trip.TripDao>(DatabaseDaoProvider.INSTANCE))
        single(definition = def<app.tripdata.EventDao>(LocationDaoDefinition.INSTANCE))
        single(definition = def<app.tripdata.LocationDao>(SettingsDaoDefinition.INSTANCE))
        single(definition = def<app.tripdata.GnssEventDao>(BackupDaoDefinition.INSTANCE))
        single(definition = def<app.tripdata.TimeEventDao>(TripDaoDefinition.INSTANCE))
        single(definition = def<domain.StatsRepository>(SessionDaoDefinition.INSTANCE))
        single(definition = def<app.tripdata.TripEventWriter>(TripEventWriterDefinition.INSTANCE))
        single(definition = def<app.tripdata.TripRepository>(TripRepositoryDefinition.INSTANCE))
        single(definition = def<app.domain.trip.TripDomainService>(TripDomainServiceDefinition.INSTANCE))
        single(definition = def<domain.StatsDomainService>(StatsDomainServiceDefinition.INSTANCE))
        single(definition = def<StatsApplicationService>(StatisticsServiceDefinition.INSTANCE))
        single(definition = def<TripApplicationService>(TripApplicationServiceDefinition.INSTANCE))
    })
}.koin

@RunWith(RobolectricTestRunner::class)
class TripRecordingTest {
    private var koin = startRecordingContainer()
    private var service: TripApplicationService = koin.get()
    private val base = 1_765_000_000_000L

    @After
    fun tearDown() {
        koin.get<AppDatabase>().close()
        stopKoin()
    }

    /** What the location tracker does when a trip is requested. */
    private fun newTrip() = service.apply {
        mutex = Mutex(); tracker = TripTracker(true); lastTag = "-"; lastTime = 0; retryCount = 0
    }

    private suspend fun mark(at: Long, type: TimeEventType) = service.saveTimeEvent(TimeEventRepresentation(base + at, type))

    private suspend fun fix(at: Long, latitude: Double, speed: Float) =
        service.addLocation(LocationRepresentation(base + at, latitude, 10.0, speed, 90f, 120f, 8))

    private fun metres(from: Double, to: Double) = FloatArray(1).also { Location.distanceBetween(from, 10.0, to, 10.0, it) }[0]

    private suspend fun timeEventCodes(tripId: Long) = withContext(Dispatchers.IO) {
        koin.get<app.tripdata.EventDao>().queryGnssAndTimeEvents(tripId).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) to c.getInt(4) else null }.filter { it.first == "T" }.map { it.second }.toList()
        }
    }

    @Test
    fun recordsATripFromMarksFixesAndTicks() = runBlocking {
        newTrip()
        mark(0, TimeEventType.START)
        fix(0, 51.5000, 10f)
        fix(1000, 51.5001, 10f)
        mark(1500, TimeEventType.TICK)
        fix(2000, 51.5002, 12f)
        mark(2500, TimeEventType.TICK)
        mark(3000, TimeEventType.PAUSE)
        mark(9000, TimeEventType.RESUME)
        fix(9000, 51.5010, 0f)
        fix(10000, 51.5011, 5f)
        fix(9500, 51.5020, 5f) // older than the last fix: refused
        mark(11000, TimeEventType.TICK)
        mark(11500, TimeEventType.STOP)

        val tripId = service.tracker.state.tripId!!
        val trip = service.getTripChartData(tripId)!!
        val expected = listOf(metres(51.5000, 51.5001), metres(51.5001, 51.5002), metres(51.5010, 51.5011)).sumOf { (it * 100).toLong() }
        assertEquals(expected / 100.0, trip.distance, 0.001)
        assertEquals(TripStatus.FINISHED, trip.status)
        assertEquals(3, trip.movingTime)
        assertEquals(0, trip.idleTime)
        assertEquals(3, trip.totalTime)
        assertEquals(12f, trip.maxSpeed, 0.001f)
        assertEquals((expected / 100.0 / 3).toFloat(), trip.avgSpeed, 0.01f)
        assertTrue(trip.name!!.startsWith("1/"))
        assertEquals(base, trip.startTimestamp)
        assertEquals(listOf(0, 1, 2, 3), timeEventCodes(tripId))
        assertEquals(5, service.locationDao.countLocations(tripId))
        // One "signal found" event after the start and one after the resume.
        assertEquals(6, service.eventDao.countEvents(tripId))

        val stats: StatsApplicationService = koin.get()
        val month = stats.monthlyStats().single()!!
        assertEquals(listOf(1, 3), listOf(month.count, month.duration))
        assertEquals(expected, month.distance)
        assertEquals(1, stats.allTimeStats().count)

        service.deleteTrip(tripId)
        assertEquals(0, stats.allTimeStats().count)
        assertEquals(0L, stats.allTimeStats().distance)
        assertEquals(emptyList<Any>(), stats.monthlyStats())
        assertNull(service.getTripChartData(tripId))
    }

    @Test
    fun anInterruptedTripIsRestoredPausedAndRecordingGoesOn() = runBlocking {
        newTrip()
        mark(0, TimeEventType.START)
        fix(0, 51.5000, 10f)
        fix(1000, 51.5001, 10f)
        val tripId = service.tracker.state.tripId!!

        // The app is killed and started again.
        tearDown()
        koin = startRecordingContainer()
        service = koin.get()
        val restored = service.queryLatestTrip()!!

        assertEquals(tripId, restored.tripId)
        assertEquals(TripRecordingState.TRIP_RECORDING_PAUSED, AppContainer.recordingState)
        assertEquals(listOf(0, 4), timeEventCodes(tripId))
        assertEquals(51.5001, restored.lastLocation!!.latitude, 1e-9)

        mark(5000, TimeEventType.RESUME)
        fix(5000, 51.5002, 10f)
        assertEquals(tripId, service.tracker.state.tripId)
        assertEquals(3, service.locationDao.countLocations(tripId))
        assertEquals(listOf(0, 4, 2), timeEventCodes(tripId))
    }
}
