/*
 * Records trips straight through TripApplicationService with TestTrips, feeding marks and GPS
 * fixes at millisecond offsets from TestTrips.BASE, then checks the stored trip, its rows and the
 * statistics. The second test closes the database and stops Koin mid-trip, reruns the
 * application's onCreate and builds a new container, then checks that the unfinished trip comes
 * back paused and that recording goes on in it. koin and service are replaced at that point, so
 * the helpers reach them through the current fields.
 */
package gps.speedometer

import android.location.Location
import app.core.AppContainer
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
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import trip.TripRecordingState
import trip.TripStatus

@RunWith(RobolectricTestRunner::class)
class TripRecordingTest {
    private var koin = appContainer()
    private var service: TripApplicationService = koin.get()

    @After
    fun tearDown() {
        koin.get<AppDatabase>().close()
        stopKoin()
    }

    /**
     * A getter, so each use builds a TestTrips on the current service, which after the simulated
     * restart is the new one.
     */
    private val recorder get() = TestTrips(service)
    private val base = TestTrips.BASE

    private fun newTrip() = recorder.newTrip()

    private suspend fun mark(at: Long, type: TimeEventType) = recorder.mark(at, type)

    private suspend fun fix(at: Long, latitude: Double, speed: Float) = recorder.fix(at, latitude, speed)

    /**
     * Ground distance between two latitudes on the same meridian at longitude 10; distanceBetween
     * writes it into the array's first slot.
     */
    private fun metres(from: Double, to: Double) = FloatArray(1).also { Location.distanceBetween(from, 10.0, to, 10.0, it) }[0]

    /**
     * Time-event codes of a trip in query order: rows whose column 0 is "T", keeping column 4,
     * read on the IO dispatcher with the cursor closed by use.
     */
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
        // Each leg's metres as whole centimetres, truncated, then summed: three legs of 0.0001
        // degree, about 11.1 m each, give roughly 3336. The jump across the pause and the refused
        // fix are left out.
        val expected = listOf(metres(51.5000, 51.5001), metres(51.5001, 51.5002), metres(51.5010, 51.5011)).sumOf { (it * 100).toLong() }
        assertEquals(expected / 100.0, trip.distance, 0.001)
        assertEquals(TripStatus.FINISHED, trip.status)
        // 3 s, as many as the TICK marks, not the 11.5 s from START to STOP.
        assertEquals(3, trip.movingTime)
        assertEquals(0, trip.idleTime)
        assertEquals(3, trip.totalTime)
        assertEquals(12f, trip.maxSpeed, 0.001f)
        assertEquals((expected / 100.0 / 3).toFloat(), trip.avgSpeed, 0.01f)
        assertTrue(trip.name!!.startsWith("1/"))
        assertEquals(base, trip.startTimestamp)
        // Four codes for START, PAUSE, RESUME and STOP in order; the three TICK marks add none.
        assertEquals(listOf(0, 1, 2, 3), timeEventCodes(tripId))
        // Six fixes less the refused one.
        assertEquals(5, service.locationDao.countLocations(tripId))
        // One "signal found" event after the start and one after the resume.
        assertEquals(6, service.eventDao.countEvents(tripId))

        val stats: StatsApplicationService = koin.get()
        val month = stats.monthlyStats().single()!!
        assertEquals(listOf(1, 3), listOf(month.count, month.duration))
        // Monthly distance equals expected itself, in whole centimetres, while the trip reports
        // metres.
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
        // tearDown closed the database and stopped Koin; rerunning onCreate and building a new
        // container stands for a fresh process.
        RuntimeEnvironment.getApplication().onCreate()
        koin = appContainer()
        service = koin.get()
        val restored = service.queryLatestTrip()!!

        assertEquals(tripId, restored.tripId)
        assertEquals(TripRecordingState.TRIP_RECORDING_PAUSED, AppContainer.recordingState)
        // Restoring added a time event with code 4 after the START.
        assertEquals(listOf(0, 4), timeEventCodes(tripId))
        assertEquals(51.5001, restored.lastLocation!!.latitude, 1e-9)

        mark(5000, TimeEventType.RESUME)
        fix(5000, 51.5002, 10f)
        assertEquals(tripId, service.tracker.state.tripId)
        assertEquals(3, service.locationDao.countLocations(tripId))
        // The resume lands in the restored trip, not a new one, with RESUME's code 2.
        assertEquals(listOf(0, 4, 2), timeEventCodes(tripId))
    }
}
