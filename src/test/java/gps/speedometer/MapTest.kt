/*
 * Drives the stored-trip map under Robolectric. A trip recorded through TestTrips, with a lost
 * signal and a pause, is opened in TripDetailsActivity, and its action button swaps in
 * MapFragment. The test takes the GoogleMap that the fragment's SupportMapFragment hands over and
 * checks its polylines and markers. It then drives the chart, the step and auto-play buttons and
 * the marker dialog, which all move or hide markers on that same map. Each instance resets
 * AppContainer's trip state, units and saved preferences, and tearDown drains queued main-thread
 * work before Koin's global container is stopped.
 */
package gps.speedometer

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.core.AppContainer
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.highlight.Highlight
import gps.speedometer.interfaces.trip.details.TripDetailsActivity
import gps.speedometer.interfaces.trip.map.MapFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
class MapTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * JUnit builds a new instance for each test method, so this resets the app-wide state before
     * every test. Metric units make the km strings asserted below hold.
     */
    init {
        AppContainer.setTripState(TripRecordingState.TRIP_NOT_STARTED, "test")
        AppContainer.setTripData(null)
        AppContainer.unitSystem = units.UnitFormatter.companion.fromKey("metric")
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
    }

    @After
    fun tearDown() {
        closeScreens()
        // Stops Koin's global container so that the next test's Application can start its own.
        stopKoin()
    }

    /**
     * Runs every task that is due on the main looper now, without moving the simulated clock
     * forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aStoredTripsMapShowsItsRouteMarkersAndChart() {
        // runBlocking is needed because the TestTrips recording methods suspend; the trip id they
        // return is the trip opened below.
        val tripId = runBlocking { TestTrips(appContainer().get()).recordWithPauseAndSignalLoss() }
        // The extras keyed GAL_E2wUQ and GAL_k742P carry the value 2 and the trip id;
        // StoredTripTest opens its stored trip with the same pair.
        val intent = Intent(app, TripDetailsActivity::class.java).putExtra("GAL_E2wUQ", 2).putExtra("GAL_k742P", tripId)
        val activity = Robolectric.buildActivity(TripDetailsActivity::class.java, intent).setup().get()
        // Lets 400 ms of simulated time pass, so that work posted or delayed during setup runs
        // before the button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        // The details screen's action button opens the map.
        activity.findViewById<android.view.View>(R.id.floating_action_button).performClick()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as MapFragment
        val map = mapShownBy(fragment)
        // Polylines appear only once the trip's rows have loaded, so the test polls with idleUntil
        // rather than idling once.
        idleUntil { map.polylines().isNotEmpty() }
        // The five latitudes are the fixes that recordWithPauseAndSignalLoss feeds, in recording
        // order, all at longitude 10.0.
        val fixes = listOf(51.5, 51.5001, 51.5003, 51.501, 51.5011).map { com.google.android.gms.maps.model.LatLng(it, 10.0) }
        // Solid lines carry the fixes in order; dashed grey lines bridge the lost signal and the pause.
        val solid = map.polylines().filter { it.color == 0xFF0064CB.toInt() }
        // Flattened in the order they were added, the solid lines must yield all five fixes once
        // each and in order, so no solid line may span a gap.
        assertEquals(fixes, solid.flatMap { it.points })
        // Exactly two grey bridges are expected: 51.5001 to 51.5003 across the signal loss at 1.5
        // s, and 51.5003 to 51.501 across the pause from 4 s to 8.5 s.
        assertEquals(listOf(listOf(fixes[1], fixes[2]), listOf(fixes[2], fixes[3])), map.polylines().filter { it.color == 0xFF999999.toInt() }.map { it.points })
        assertEquals("0.02 km • 00:00:05", activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.app_bar).subtitle.toString())
        // The first marker is the selection marker, hidden until a chart point is picked.
        val markers = map.markers().drop(1).map { it.title to it.position.latitude }
        assertEquals(listOf(R.string.gps_signal_any to 51.5, R.string.trip_event_start to 51.5, R.string.gps_signal_none to 51.5001,
            R.string.gps_signal_any to 51.5003, R.string.trip_event_pause to 51.5003, R.string.trip_event_resume to 51.501,
            R.string.trip_event_stop to 51.5011).map { app.getString(it.first) to it.second }, markers)

        // Picking the third point on the chart moves the selection marker there.
        val chart = activity.findViewById<LineChart>(R.id.map_chart)
        // The chart fills asynchronously; waiting for all five entries keeps index 2 valid for the
        // highlight.
        idleUntil { chart.data != null && chart.data.getDataSets()[0].getEntryCount() == 5 }
        // Highlight(2f, 0, 0) selects x = 2 in the first data set, which is the third fix, and
        // true calls the chart's selection listener as a tap would.
        chart.highlightValue(Highlight(2f, 0, 0), true)
        val selection = map.markers().first()
        assertEquals(fixes[2], selection.position)
        assertEquals(true, selection.isVisible && selection.isInfoWindowShown)
        // The title prefix counts from one, so index 2 of 5 entries shows as [3/5].
        assertEquals(true, selection.title.startsWith("[3/5] "))

        // The playback buttons step through the route, and auto-play runs to its end.
        val next = activity.findViewById<android.view.View>(R.id.next_location)
        val prev = activity.findViewById<android.view.View>(R.id.prev_location)
        val play = activity.findViewById<android.view.View>(R.id.auto_play)
        assertEquals(android.view.View.VISIBLE, play.visibility)
        // Each click moves the selection one fix: from index 2, next gives 3, and then two clicks
        // on prev give 1.
        next.performClick()
        assertEquals(fixes[3], selection.position)
        prev.performClick()
        prev.performClick()
        assertEquals(fixes[1], selection.position)
        // While auto-play runs, the next button is hidden; 2 s of simulated time carry the
        // selection from index 1 to the last fix, index 4, and the button then shows again.
        play.performClick()
        assertEquals(android.view.View.GONE, next.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(fixes[4], selection.position)
        assertEquals(android.view.View.VISIBLE, next.visibility)
        // Holding "previous" steps back until the finger lifts.
        prev.performLongClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        val time = android.os.SystemClock.uptimeMillis()
        prev.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
        val held = selection.position
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(held, selection.position)
        // The marker must have moved back from the last fix at least once while held.
        assertEquals(true, held.latitude < fixes[4].latitude)

        // Hiding the paused markers in the marker dialog removes them from the map.
        shadowOf(activity).clickMenuItem(R.id.menu_item_markers)
        idle()
        // The marker dialog is found through its fragment tag, GAL_7TLzK.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("GAL_7TLzK") as DialogFragment).requireDialog() as AlertDialog
        dialog.findViewById<CheckBox>(R.id.marker_trip_paused)!!.isChecked = false
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Hiding the paused kind should leave six of the seven event markers visible, with no
        // pause marker among them.
        val shown = map.markers().drop(1).filter { it.isVisible }.map { it.title }
        assertEquals(false, app.getString(R.string.trip_event_pause) in shown)
        assertEquals(6, shown.size)
    }
}
