package gps.speedometer

import android.os.Looper
import app.domain.trip.TripTracker
import app.timeevent.TimeEventType
import app.trip.TripApplicationService
import app.tripevent.LocationRepresentation
import app.tripevent.TimeEventRepresentation
import kotlinx.coroutines.sync.Mutex
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

/** The app's container as the Application started it. */
fun appContainer(): Koin = GlobalContext.get()

/** Runs the main looper until the condition holds, for work that hops between threads. */
fun idleUntil(condition: () -> Boolean) {
    // The limit is ten seconds of wall time, not looper time, so a condition that never holds
    // fails the test instead of hanging it.
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        // Yielding lets background threads run and post their results between idles.
        Thread.yield()
    }
}

/**
 * Robolectric's elapsed-time clock is simulated while the wall clock runs for real, so the app's
 * MonotonicClock would switch between the two from one fix to the next and now and then date a fix
 * before the tick just stored. A reference delta that never matches keeps it on the elapsed clock.
 */
fun clockOnElapsedTime() = app.core.AppContainer.clock.apply {
    referenceWallMillis = System.currentTimeMillis()
    referenceRealtimeMillis = android.os.SystemClock.elapsedRealtime()
    // Long.MIN_VALUE / 2 is far from any real wall-minus-elapsed difference. Adding or subtracting
    // millisecond times to it cannot overflow, as it could at Long.MIN_VALUE.
    referenceDelta = Long.MIN_VALUE / 2
}

/**
 * One second of the trip service's timer. While a trip records, the tick's work runs on a
 * background thread and reads the simulated clock; it is let finish (the trip snapshot it
 * publishes arrives) before the test moves the clock on, as a device's clock would not jump.
 */
fun timerTick() {
    val before = app.core.AppContainer.tripData.value
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    // Only a recording trip publishes a snapshot per tick, so waiting for one otherwise would time
    // out.
    if (app.core.AppContainer.recordingState == trip.TripRecordingState.TRIP_RECORDING) {
        // !== compares identity, so a new snapshot counts even when it equals the old one.
        idleUntil { app.core.AppContainer.tripData.value !== before }
    }
}

/** Measures and lays out a view 720 px wide, as a screen would. */
fun <V : android.view.View> laidOut(view: V, height: Int) = view.apply {
    // EXACTLY fixes the size. 720 px is 360 dp at xhdpi's 2×, the width the tests' qualifiers set.
    measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY))
    layout(0, 0, 720, height)
}

/** The map that a map screen's SupportMapFragment hands the app. */
fun mapShownBy(fragment: gps.speedometer.interfaces.trip.map.MapFragment): com.google.android.gms.maps.GoogleMap {
    var map: com.google.android.gms.maps.GoogleMap? = null
    (fragment.childFragmentManager.findFragmentById(R.id.map) as com.google.android.gms.maps.SupportMapFragment).getMapAsync { map = it }
    shadowOf(Looper.getMainLooper()).idle()
    // If the callback has not come after idling, map is still null and !! throws.
    return map!!
}

/** Records trips through the app's TripApplicationService, as the location tracker and timer feed it. */
class TestTrips(private val service: TripApplicationService) {
    /** When the next trip starts. */
    var start = BASE

    /** What the location tracker does when a trip is requested. */
    fun newTrip() = service.apply {
        // Per-trip state is reset, so a trip recorded earlier in the same container does not carry
        // into the next.
        mutex = Mutex(); tracker = TripTracker(true); lastTag = "-"; lastTime = 0; retryCount = 0
    }

    /**
     * Times are millisecond offsets from start, so the same script works for any start.
     */
    suspend fun mark(at: Long, type: TimeEventType) = service.saveTimeEvent(TimeEventRepresentation(start + at, type))

    suspend fun fix(at: Long, latitude: Double, speed: Float) =
        service.addLocation(LocationRepresentation(start + at, latitude, 10.0, speed, 90f, 120f, 8))

    /** A short trip with a pause: four fixes, ticks, and a stop; returns its id. */
    suspend fun recordWithPause(): Long {
        newTrip()
        mark(0, TimeEventType.START)
        fix(0, 51.5000, 10f)
        fix(1000, 51.5001, 10f)
        mark(1500, TimeEventType.TICK)
        mark(2000, TimeEventType.PAUSE)
        mark(9000, TimeEventType.RESUME)
        fix(9000, 51.5010, 0f)
        fix(10000, 51.5011, 5f)
        mark(11000, TimeEventType.TICK)
        mark(11500, TimeEventType.STOP)
        return service.tracker.state.tripId!!
    }

    suspend fun signal(at: Long, type: app.gnss.GnssEventType) =
        service.addGnssEvent(app.tripevent.GnssEventRepresentation(start + at, type))

    /** Like recordWithPause, with the GPS signal lost for a while before the pause. */
    suspend fun recordWithPauseAndSignalLoss(): Long {
        newTrip()
        mark(0, TimeEventType.START)
        fix(0, 51.5000, 10f)
        fix(1000, 51.5001, 10f)
        signal(1500, app.gnss.GnssEventType.NONE)
        fix(3000, 51.5003, 12f) // the signal is back with this fix
        signal(3000, app.gnss.GnssEventType.ANY)
        mark(3500, TimeEventType.TICK)
        mark(4000, TimeEventType.PAUSE)
        mark(8500, TimeEventType.RESUME)
        fix(9000, 51.5010, 0f)
        fix(10000, 51.5011, 5f)
        mark(11000, TimeEventType.TICK)
        mark(11500, TimeEventType.STOP)
        return service.tracker.state.tripId!!
    }

    companion object {
        /**
         * A fixed start in ms since the epoch makes every derived date and number the same on each
         * run.
         */
        const val BASE = 1_765_000_000_000L
    }
}

/**
 * Every launched main screen is kept here, so closeScreens can end it even if the test dropped it.
 */
private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<gps.speedometer.ui.MainActivity>>()

/** The main screen, started as the launcher starts it; closeScreens() ends it after the test. */
fun launchMain(): gps.speedometer.ui.MainActivity =
    org.robolectric.Robolectric.buildActivity(gps.speedometer.ui.MainActivity::class.java).setup().also { screens += it }.get()

/**
 * Ends the screens a test started, so that their observers of the app-wide event bus go too, and
 * lets the work they started hand its last values to the main thread: Robolectric drops what is
 * still queued there when the test ends, and the app-wide LiveData would wait for it for good.
 */
fun closeScreens() {
    // runCatching means a screen that refuses a lifecycle step does not stop the others from
    // closing.
    screens.forEach { runCatching { it.pause().stop().destroy() } }
    screens.clear()
    // 20 rounds of 25 ms give background work about 500 ms to post back.
    repeat(20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(25)
    }
}

/** Opens a drawer destination of the main screen, as a user does; returns the main screen and the shown fragment. */
fun openFromDrawer(destination: Int): Pair<gps.speedometer.ui.MainActivity, androidx.fragment.app.Fragment> {
    val activity = launchMain()
    shadowOf(Looper.getMainLooper()).idle()
    activity.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_drawer)
        .menu.performIdentifierAction(destination, 0)
    shadowOf(Looper.getMainLooper()).idle()
    val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
    // first() throws if the nav host shows no fragment.
    return activity to host.childFragmentManager.fragments.first()
}

/** Eight GPS satellites used in the fix, as the GNSS status callback reports them. */
fun satellitesInView(locationManager: android.location.LocationManager) =
    shadowOf(locationManager).simulateGnssStatus(android.location.GnssStatus.Builder().apply {
        // it + 1 gives svids 1 to 8. The values are C/N0 40, elevation 45 and azimuth 90. The true
        // marks each satellite as used in the fix.
        repeat(8) { addSatellite(android.location.GnssStatus.CONSTELLATION_GPS, it + 1, 40f, 45f, 90f, false, false, true, false, 0f, false, 0f) }
    }.build())
