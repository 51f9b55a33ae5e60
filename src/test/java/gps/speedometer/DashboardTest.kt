/*
 * Robolectric tests that drive the dashboard as a user and the platform would. The recording
 * service is built and handed to bindService, and GPS fixes are simulated one timer tick apart.
 * Each test waits on the recording state and trip snapshot held by AppContainer before checking
 * gauges, rows, dialogs, navigation, trip details, the timeline and the map. The helpers build on
 * each other: feed sends one fix, fix also waits until it is stored and shown in the snapshot, and
 * recordingShows runs a whole start of recording.
 */
package gps.speedometer

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.core.AppContainer
import app.dashboard.TripComputerAdapter
import app.timeevent.TimeEventType
import com.google.android.material.snackbar.Snackbar
import gps.speedometer.infrastructure.android.TripAndroidService
import gps.speedometer.interfaces.dashboard.DashboardFragment
import gps.speedometer.interfaces.dashboard.GaugeView
import gps.speedometer.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trip.TripRecordingState

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DashboardTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * AppContainer state is set through static calls, so it is reset at the start of every test
     * instance: no trip, the unit system for a null key, and no trip data.
     */
    init {
        AppContainer.setTripState(TripRecordingState.TRIP_NOT_STARTED, "test")
        AppContainer.unitSystem = units.UnitFormatter.companion.fromKey(null)
        AppContainer.setTripData(null)
        clockOnElapsedTime()
    }

    @After
    fun tearDown() {
        closeScreens()
        stopKoin()
    }

    /**
     * Runs only the tasks already due on the main looper, without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The platform hands bindService the recording service, as a device would. */
    private var boundService: TripAndroidService? = null

    /**
     * The service is only created, never started; the instance is kept for firstFixStored, and its
     * binder is registered, so a bindService for this component connects to it. The controller is
     * returned so a test can destroy the service later.
     */
    private fun serviceForBinding() = Robolectric.buildService(TripAndroidService::class.java).create().also {
        boundService = it.get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TripAndroidService::class.java), it.get().onBind(Intent())
        )
    }

    private fun launch(): Pair<MainActivity, DashboardFragment> {
        val activity = launchMain()
        // Idling lets the navigation host attach the dashboard as its first child fragment.
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        return activity to host.childFragmentManager.fragments.first() as DashboardFragment
    }

    // A second passes between fixes, as the service asks for one fix a second.
    private fun feed(latitude: Double, speed: Float) =
        timerTick().let {
        // timerTick runs first and the fix is simulated inside the let. The fix carries both wall
        // clock time and elapsed realtime from the current clocks, with longitude fixed at 10.0,
        // so only latitude and speed differ between fixes.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; longitude = 10.0; this.speed = speed; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }) }

    /** Whether the fix that started the trip is stored; the tracker drops the fixes before that. */
    private fun firstFixStored() = TripAndroidService::class.java.getDeclaredField("locationTracker")
        .apply { isAccessible = true }.get(boundService).let { (it as app.location.LocationTracker).tripSaved }

    private fun fix(latitude: Double, speed: Float) {
        // Waits until the tracker has stored its starting fix, read through reflection from the
        // service's private locationTracker, so the count taken next already includes it.
        idleUntil { firstFixStored() }
        val stored = locations()
        // The stored count is taken before feeding, so the wait below notices exactly this fix
        // being added.
        feed(latitude, speed)
        // The fix is stored, and the trip records (again, after a resume), before time moves on.
        idleUntil { locations() > stored && AppContainer.recordingState == TripRecordingState.TRIP_RECORDING }
        // The trip snapshot is refreshed on the service's one-second tick.
        idleUntil {
            // Each check ticks the timer again until the snapshot's last location has the exact
            // latitude that was fed; the same double is compared, so == matches.
            timerTick()
            AppContainer.tripData.value?.lastLocation?.latitude == latitude
        }
    }

    private fun locations(): Int {
        val tas = appContainer().get<app.trip.TripApplicationService>()
        // With no trip in the snapshot, or no count returned, this reports 0 stored locations.
        val tripId = AppContainer.tripData.value?.tripId ?: return 0
        return kotlinx.coroutines.runBlocking { tas.locationDao.countLocations(tripId) ?: 0 }
    }

    private fun statusDialogAction(activity: MainActivity, id: Int) {
        activity.findViewById<View>(R.id.gauge_button_record).performClick()
        idle()
        // The record button opens the status dialog under this tag while a trip exists, and the
        // action view is clicked inside that dialog.
        val dialog = activity.supportFragmentManager.findFragmentByTag("GAL_0X32e") as DialogFragment
        dialog.requireDialog().findViewById<TextView>(id).performClick()
        idle()
    }

    @Test
    fun recordsATripFromTheRecordButton() {
        // The binder is registered before launch, so the dashboard's bind connects to this
        // service.
        serviceForBinding()
        val (activity, dashboard) = launch()
        val record = activity.findViewById<View>(R.id.gauge_button_record)

        // Without the location permission the record button asks for it.
        record.performClick()
        idle()
        val requested = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in requested.requestedPermissions)
        shadowOf(app).grantPermissions(*requested.requestedPermissions)
        // Robolectric records the permission request but gives no answer, so the grant result is
        // delivered by hand with request code 1.
        dashboard.onRequestPermissionsResult(1, requested.requestedPermissions,
            IntArray(requested.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
        assertTrue(dashboard.tripService != null)

        // Once the service is connected the press goes on, without asking and binding again: the
        // location settings check passes (GPS is on) and the trip is requested.
        idleUntil { AppContainer.recordingState == TripRecordingState.TRIP_RECORDING_REQUESTED }
        // Exactly one binding uses the dashboard's connection, so the press that went on after the
        // grant did not bind again.
        assertEquals(1, shadowOf(app).boundServiceConnections.count { it === dashboard.serviceConnection })
        val notice = Snackbar.make(record, "", 0).let { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        // The snackbar that is showing carries the "may not work" message.
        assertEquals(app.getString(R.string.sm_app_may_not_work), notice.text.toString())

        satellitesInView(locationManager)
        feed(51.4990, 0f) // the tracker skips the first, possibly inaccurate fix
        feed(51.5000, 0f) // the next one starts the trip
        idleUntil { AppContainer.recordingState == TripRecordingState.TRIP_RECORDING }
        fix(51.5010, 20f)
        fix(51.5020, 20f)
        val gauge = activity.findViewById<GaugeView>(R.id.gauge)
        // With two fixes at 20, the gauge aims at 20 converted by the current formatter, within
        // 0.01.
        assertEquals(AppContainer.unitSystem.getFormatter().convertSpeed(20f), gauge.targetSpeed, 0.01f)
        assertNotEquals("0", gauge.distanceText)
        val rows = (dashboard.tripAdapter as TripComputerAdapter).items
        // The unit system from fromKey(null), set in init, makes the trip computer rows use mph.
        assertTrue(rows.any { it.value.contains("mph") })

        statusDialogAction(activity, R.id.action_trip_pause)
        // The state is checked with no wait after pausing, so the pause takes effect by the time
        // the dialog action and idle finish.
        assertEquals(TripRecordingState.TRIP_RECORDING_PAUSED, AppContainer.recordingState)
        statusDialogAction(activity, R.id.action_trip_resume)
        // A resume first waits in RESUME_REQUESTED, and only the next stored fix brings the trip
        // back to RECORDING.
        idleUntil { AppContainer.recordingState == TripRecordingState.TRIP_RECORDING_RESUME_REQUESTED }
        fix(51.5030, 10f)
        idleUntil { AppContainer.recordingState == TripRecordingState.TRIP_RECORDING }

        // The name is read while recording, so the saved notice can be compared with it after the
        // stop.
        val name = AppContainer.tripData.value!!.name
        statusDialogAction(activity, R.id.action_trip_stop)
        idleUntil { AppContainer.recordingState == TripRecordingState.TRIP_NOT_STARTED }
        val saved = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(app.getString(R.string.sm_trip_saved, name), saved.text.toString())
    }

    @Test
    fun aSettingsAnswerAfterTheServiceWentAwayStartsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        serviceForBinding()
        val (_, dashboard) = launch()
        assertTrue(dashboard.tripService != null)
        // The service goes away after binding, and only then does an OK answer from the settings
        // check arrive with request code 2.
        dashboard.serviceConnection.onServiceDisconnected(ComponentName(app, TripAndroidService::class.java))
        dashboard.onActivityResult(2, android.app.Activity.RESULT_OK, null)
        idle()
        // With no service left, that answer must not start a trip.
        assertEquals(TripRecordingState.TRIP_NOT_STARTED, AppContainer.recordingState)
    }

    @Test
    fun movesBetweenScreensAndExitsWhileRecording() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The controller is kept so the test can destroy the service itself once it has been
        // stopped and unbound.
        val service = serviceForBinding()
        val (activity, _) = launch()
        val drawer = activity.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout)
        val navigation = activity.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_drawer)
        val bottomBar = activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_nav)

        activity.findViewById<View>(R.id.gauge_button_menu).performClick()
        // The drawer slides in over a few drawn frames.
        val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888))
        // Thirty frames of 16 ms, each drawn, let the drawer's slide-in run to its end.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
            activity.window.decorView.draw(frame)
        }
        assertTrue(drawer.isDrawerVisible(navigation))
        navigation.menu.performIdentifierAction(R.id.nav_destination_about, 0)
        idle()
        assertEquals(R.id.nav_destination_about, activity.navController.currentDestination!!.id)
        // The about screen hides the bottom bar, and going back to the dashboard shows it again.
        assertEquals(View.GONE, bottomBar.visibility)

        navigation.menu.performIdentifierAction(R.id.nav_destination_dashboard, 0)
        idle()
        assertEquals(View.VISIBLE, bottomBar.visibility)
        bottomBar.selectedItemId = R.id.nav_destination_trip_details
        idle()
        assertEquals(R.id.nav_destination_trip_details, activity.navController.currentDestination!!.id)
        bottomBar.selectedItemId = R.id.nav_destination_dashboard
        idle()

        // Recording: the "may not work" notice leads to the help screen through the drawer.
        activity.findViewById<View>(R.id.gauge_button_record).performClick()
        idleUntil { AppContainer.recordingState == TripRecordingState.TRIP_RECORDING_REQUESTED }
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        // Three seconds of clock let the drawer open and the navigation to the help screen finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertEquals(R.id.nav_destination_it_doesnt_work, activity.navController.currentDestination!!.id)
        // The read defaults to true, so this passes only if reaching the help screen stored false.
        assertTrue(!androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("GAL_KB7Xe", true))

        satellitesInView(locationManager)
        feed(51.4990, 0f)
        feed(51.5000, 0f)
        idleUntil { AppContainer.recordingState == TripRecordingState.TRIP_RECORDING }

        // Exit while recording: the dialog's "pause and exit" stops the service, which pauses the trip.
        navigation.menu.performIdentifierAction(R.id.action_app_exit, 0)
        idle()
        val exit = activity.supportFragmentManager.findFragmentByTag("GAL_xeO1g") as DialogFragment
        // Pausing and exiting finishes the activity, stops the service and unbinds the
        // Application's connection, as the next three checks show.
        exit.requireDialog().findViewById<View>(R.id.pause_and_exit).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
        assertEquals(TripAndroidService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue((app as Application).tripServiceConnection in shadowOf(app).unboundServiceConnections)
        // The trip is only checked as paused after the service is destroyed.
        service.destroy() // the platform ends a stopped service that nothing is bound to
        idleUntil { AppContainer.recordingState == TripRecordingState.TRIP_RECORDING_PAUSED }
    }

    @Test
    fun restoresAnUnfinishedTripAndSwitchesTheScale() {
        // A trip left unfinished by an earlier run, and a new version to tell about.
        val trips = TestTrips(appContainer().get())
        // The trip gets a start event and two fixes a second apart, but no stop event, so it stays
        // unfinished.
        kotlinx.coroutines.runBlocking {
            trips.newTrip()
            trips.mark(0, TimeEventType.START)
            trips.fix(0, 51.5000, 10f)
            trips.fix(1000, 51.5001, 10f)
        }
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("GAL_E0GSe", true).commit()

        val (activity, dashboard) = launch()
        // No binder is registered in this test, yet launching picks the unfinished trip up as
        // paused.
        idleUntil { AppContainer.recordingState == TripRecordingState.TRIP_RECORDING_PAUSED }
        val start = (dashboard.tripAdapter as TripComputerAdapter).items.first()
        // The same row object is polled, so its value must change in place from the "-----"
        // placeholder once the trip loads.
        idleUntil { start.value != "-----" }
        // With the GAL_E0GSe flag set before launch, a fragment tagged GAL_5ReO2 is shown.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("GAL_5ReO2") != null)

        val scale = activity.findViewById<View>(R.id.gauge_button_scale)
        scale.performClick()
        idle()
        val gauge = activity.findViewById<GaugeView>(R.id.gauge)
        assertEquals(gps.speedometer.interfaces.dashboard.GaugeStyle.HALVED, gauge.scaleMode)
        // One press of the scale button switches the gauge to HALVED and stores "H" under
        // GAL_Roj9F.
        assertEquals("H", androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("GAL_Roj9F", null))

        // After a resize the texts under the dial are placed for the new size.
        gauge.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(gauge.width, gauge.height, android.graphics.Bitmap.Config.ARGB_8888)))
        // The first draw filled the text cache at full size, and the view is then laid out at half
        // size.
        gauge.layout(0, 0, gauge.width / 2, gauge.height / 2)
        val duration = gps.speedometer.interfaces.dashboard.DashboardMetric.DURATION
        val placed = gauge.computeTextPlacement(duration, gauge.durationText!!)
        gauge.textCache.clear()
        // A placement computed after the resize must equal one computed from an empty cache, so no
        // placement made for the old size is reused.
        assertEquals(gauge.computeTextPlacement(duration, gauge.durationText!!).textY, placed.textY)
    }

    /** Records a trip from the record button, up to its second stored fix, and opens a bottom bar destination. */
    private fun recordingShows(destination: Int): MainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        serviceForBinding()
        val (activity, _) = launch()
        activity.findViewById<View>(R.id.gauge_button_record).performClick()
        idleUntil { AppContainer.recordingState == TripRecordingState.TRIP_RECORDING_REQUESTED }
        satellitesInView(locationManager)
        feed(51.4990, 0f)
        feed(51.5000, 0f)
        // The first fed fix is skipped and the second starts the trip.
        idleUntil { AppContainer.recordingState == TripRecordingState.TRIP_RECORDING }
        // One more fix leaves the trip with two stored fixes, at 51.5000 and 51.5010.
        fix(51.5010, 20f)

        activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_nav)
            .selectedItemId = destination
        idle()
        return activity
    }

    @Test
    fun theTripBeingRecordedShowsInTripDetailsAndItsTimeline() {
        val activity = recordingShows(R.id.nav_destination_trip_details)
        val details = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.first() as gps.speedometer.interfaces.trip.details.TripDetailsFragment
        // Each row view keeps its view holder in its tag, and the value text is read from that
        // holder.
        fun row(view: View) = (view.tag as app.ui.trip.TripDetailsItemViewHolder).valueText.text.toString()
        idleUntil { row(details.views!!.tripDistanceRow).isNotEmpty() }
        val formatter = AppContainer.unitSystem.getFormatter()
        // The maximum speed row shows the single fixed speed of 20, formatted as the screen
        // formats it.
        assertEquals(formatter.formatSpeedFixed(20f, true, true), row(details.views!!.maxSpeedRow))
        val time = row(details.views!!.totalTimeRow)

        // A new fix while the screen shows: the figures follow.
        fix(51.5020, 20f)
        // The total time row changes after a new fix, so the shown figures follow the trip being
        // recorded.
        idleUntil { row(details.views!!.totalTimeRow) != time }

        // The events row opens the trip's timeline.
        details.views!!.eventsRow.performClick()
        val timeline = shadowOf(activity).nextStartedActivity
        // The timeline intent carries the id of the trip being recorded under GAL_k742P.
        assertEquals(AppContainer.tripData.value!!.tripId, timeline.getLongExtra("GAL_k742P", 0))
        val screen = Robolectric.buildActivity(gps.speedometer.interfaces.trip.timeline.TripTimelineActivity::class.java, timeline).setup().get()
        val list = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.timeline_recycler_view)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Laying the list out at a height of 1280 creates the view holders, so position 0 can be
        // read.
        laidOut(list, 1280)
        val first = list.findViewHolderForAdapterPosition(0) as app.timeline.TripViewHolder
        assertEquals("1. " + app.getString(R.string.trip_event_start), first.description.text.toString())
    }

    @Test
    fun theBottomBarsMapGrowsWithTheTripBeingRecorded() {
        val activity = recordingShows(R.id.nav_destination_map)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.first() as gps.speedometer.interfaces.trip.map.MapFragment
        val map = mapShownBy(fragment)
        fun route() = map.polylines().lastOrNull()?.points?.map { it.latitude } ?: emptyList()
        // The route's last polyline holds the two stored fixes in order; 51.5 and 51.5000 are the
        // same double.
        idleUntil { route() == listOf(51.5, 51.501) }

        // Each new fix adds one point to the route.
        fix(51.5020, 20f)
        // One more fix adds exactly one point to the end of the route.
        idleUntil { route() == listOf(51.5, 51.501, 51.502) }
        val markers = map.markers().size

        // Back from a screen opened over the map, its new map shows the route and markers again.
        activity.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_drawer)
            .menu.performIdentifierAction(R.id.nav_destination_about, 0)
        idle()
        activity.onBackPressed()
        idle()
        // Coming back creates a new map, which must show the same route and the same number of
        // markers.
        val again = mapShownBy(fragment)
        idleUntil { again.polylines().lastOrNull()?.points?.map { it.latitude } == listOf(51.5, 51.501, 51.502) }
        assertEquals(markers, again.markers().size)
    }
}
