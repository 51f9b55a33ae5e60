/*
 * Drives TripAndroidService under Robolectric as the dashboard does: bind, start, startTrip, pause
 * through a notification message, startTrip again to resume, then stopTrip. GPS fixes are
 * simulated on the shadow LocationManager, with timer ticks in between. Most steps take effect
 * asynchronously, so the test waits on observable results rather than on the calls: recording
 * state, stored location counts and trip snapshot values. Every value published on
 * AppContainer.tripState is collected, so the whole sequence of transitions can be checked at the
 * end next to the finished trip and the notification text.
 */
package gps.speedometer

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import app.core.AppContainer
import app.trip.TripApplicationService
import gps.speedometer.infrastructure.android.TripAndroidService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trip.TripRecordingState
import trip.TripStatus

@RunWith(RobolectricTestRunner::class)
class TripServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val tas = appContainer().get<TripApplicationService>()
    private val states = mutableListOf<TripRecordingState>()

    init {
        // AppContainer is process state, and earlier tests in this JVM leave theirs behind.
        AppContainer.setTripState(TripRecordingState.TRIP_NOT_STARTED, "test")
        AppContainer.setTripData(null)
        clockOnElapsedTime()
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Each fix carries the current wall time and elapsed-realtime clock at longitude 10, so only
     * latitude and speed vary between fixes.
     */
    private fun fix(latitude: Double, speed: Float) {
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; longitude = 10.0; this.speed = speed; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /**
     * A count that comes back null is read as 0.
     */
    private fun locations(tripId: Long) = runBlocking { tas.locationDao.countLocations(tripId) ?: 0 }

    private fun tick() = timerTick()

    /**
     * An intent carrying a notification message, sent through onStartCommand at the pause step.
     */
    private fun notice(message: String) = Intent(app, TripAndroidService::class.java)
        .putExtra(TripAndroidService.EXTRA_NOTIFICATION_MESSAGE, message)

    @Test
    fun recordsATripFromGpsFixesWithPauseResumeAndStop() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AppContainer.tripState.observeForever { states += it }
        val controller = Robolectric.buildService(TripAndroidService::class.java).create()
        // The dashboard binds to the service, starts it, and asks it to start a trip.
        val service = (controller.get().onBind(Intent()) as TripAndroidService.TripBinder).service
        service.onStartCommand(Intent(app, TripAndroidService::class.java), 0, 1)
        satellitesInView(locationManager)

        fix(51.4990, 0f) // skipped as the first, possibly inaccurate fix
        fix(51.4995, 0f) // no trip requested yet: not stored
        assertNull(runBlocking { tas.tripDao.getActiveTrip() })

        service.startTrip()
        fix(51.5000, 10f)
        // Once recording, the tracker holds the trip id read next.
        idleUntil { AppContainer.recordingState == TripRecordingState.TRIP_RECORDING }
        val tripId = tas.tracker.state.tripId!!
        tick()
        fix(51.5001, 10f)
        idleUntil { locations(tripId) == 2 }
        tick()
        fix(51.5002, 12f)
        idleUntil { locations(tripId) == 3 }
        tick()
        idleUntil { AppContainer.tripData.value?.totalTime == 2 }

        // The notification shows the current distance (it is posted right after the snapshot).
        val distance = AppContainer.unitSystem.getFormatter().formatDistance(AppContainer.tripData.value!!.distance, true, true, 3)
        idleUntil {
            val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(TripAndroidService.NOTIFICATION_ID)
            shown.extras.getCharSequence("android.text").toString().contains(distance)
        }

        service.onStartCommand(notice(TripAndroidService.MESSAGE_PAUSE), 0, 2)
        idleUntil { AppContainer.tripData.value?.status == TripStatus.PAUSED }
        tick()
        // startTrip on a paused trip resumes it, passing through TRIP_RECORDING_RESUME_REQUESTED
        // in the state list below.
        service.startTrip()
        fix(51.5010, 0f)
        idleUntil { AppContainer.recordingState == TripRecordingState.TRIP_RECORDING }
        tick()
        fix(51.5011, 5f)
        // Five stored: three before the pause and two after; the two fixes before startTrip were
        // never stored.
        idleUntil { locations(tripId) == 5 }
        tick()
        idleUntil { AppContainer.tripData.value?.movingTime == 3 }
        service.stopTrip()
        idleUntil { AppContainer.tripState.value == TripRecordingState.TRIP_NOT_STARTED }

        val trip = runBlocking { tas.getTripChartData(tripId)!! }
        assertEquals(TripStatus.FINISHED, trip.status)
        assertEquals(12f, trip.maxSpeed, 0.001f)
        // Three legs of 0.0001 degree latitude, about 11.1 m each, sum to about 33.4 m; the
        // roughly 89 m gap from 51.5002 to 51.5010 across the pause would put it far outside this
        // range.
        assertTrue(trip.distance in 33.0..34.0)
        assertEquals(3, trip.movingTime)
        // Consecutive repeats are collapsed: zipWithNext keeps each value that differs from the
        // one before it and the first value is put back in front, so A, A, B, B, A becomes A, B,
        // A.
        assertEquals(
            listOf(TripRecordingState.TRIP_NOT_STARTED, TripRecordingState.TRIP_RECORDING_REQUESTED, TripRecordingState.TRIP_RECORDING,
                TripRecordingState.TRIP_RECORDING_PAUSED, TripRecordingState.TRIP_RECORDING_RESUME_REQUESTED, TripRecordingState.TRIP_RECORDING,
                TripRecordingState.TRIP_SAVING, TripRecordingState.TRIP_NOT_STARTED),
            states.zipWithNext().filter { it.first != it.second }.map { it.second }.let { listOf(states.first()) + it })
        controller.destroy()
    }
}
