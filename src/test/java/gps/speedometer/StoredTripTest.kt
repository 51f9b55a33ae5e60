/*
 * Opens a trip recorded through TestTrips, with a lost signal and a pause, as a stored trip in
 * TripDetailsActivity. It checks what the details screen derives from that trip: the figure rows,
 * the chart header, the timeline screen that the events row starts, the edit dialog with its icon
 * picker, and GPX export. While an export is running, the delete action is refused. Each test
 * records a fresh trip through openStoredTrip, and each instance resets the app-wide trip state
 * and units. Screens and Koin are shut down after every test.
 */
package gps.speedometer

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.core.AppContainer
import app.trip.TripApplicationService
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.textfield.TextInputEditText
import gps.speedometer.interfaces.trip.details.TripDetailsActivity
import gps.speedometer.interfaces.trip.details.TripDetailsFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trip.TripIcon
import trip.TripRecordingState
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StoredTripTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Resets app-wide state that an earlier test may have left; metric units keep the km and km/h
     * texts below valid.
     */
    init {
        AppContainer.setTripState(TripRecordingState.TRIP_NOT_STARTED, "test")
        AppContainer.setTripData(null)
        AppContainer.unitSystem = units.UnitFormatter.companion.fromKey("metric")
    }

    @After
    fun tearDown() {
        closeScreens()
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each details row keeps its TripDetailsItemViewHolder in the view's tag, and this reads that
     * holder's value text.
     */
    private fun row(view: View) = (view.tag as app.ui.trip.TripDetailsItemViewHolder).valueText.text.toString()

    /** A trip with a pause and a lost signal, opened from the trip list as a stored trip. */
    private fun openStoredTrip(): Pair<TripDetailsActivity, TripDetailsFragment> {
        val tripId = runBlocking { TestTrips(appContainer().get()).recordWithPauseAndSignalLoss() }
        val intent = Intent(app, TripDetailsActivity::class.java).putExtra("GAL_E2wUQ", 2).putExtra("GAL_k742P", tripId)
        val activity = Robolectric.buildActivity(TripDetailsActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as TripDetailsFragment
        // The rows fill only after the trip has loaded; a non-empty distance row shows the figures
        // are in place.
        idleUntil { fragment.views?.let { row(it.tripDistanceRow).isNotEmpty() } == true }
        return activity to fragment
    }

    private fun snackbarText(activity: Activity) =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun showsTheFiguresAndTheChartOfAStoredTrip() {
        val (_, details) = openStoredTrip()
        val views = details.views!!
        // Each row shows its own quantity: distance, speeds, then times with their shares.
        assertEquals("0.02 km", row(views.tripDistanceRow))
        assertEquals("36.00 km/h", row(views.maxSpeedRow))
        assertTrue(row(views.avgSpeedRow).endsWith(" km/h"))
        assertEquals("00:00:05  –  100.0%", row(views.totalTimeRow))
        // Each share is that time over the 5 s total: 2 s gives 40.0% and 1 s gives 20.0%.
        assertEquals("00:00:02  –  40.0%", row(views.movingTimeRow))
        assertEquals("00:00:01  –  20.0%", row(views.noGpsTimeRow))

        // Tapping the chart's last point shows its elapsed time, altitude and speed in the header.
        val chart = laidOut(views.chart, 400) as LineChart
        idleUntil { chart.data != null && chart.data.getDataSets()[0].getEntryCount() == 5 }
        val time = SystemClock.uptimeMillis()
        // A press at x = 715, near the right edge of the 720 px chart, picks the last of the five
        // points.
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 715f, 200f, 0))
        // The header joins elapsed time, altitude and speed with bullets.
        assertEquals("00:00:04 • 120.0 m • 18.00 km/h", views.chartHeader.text.toString())
    }

    @Test
    fun theEventsRowOpensTheTripsTimelineInOrder() {
        val (activity, details) = openStoredTrip()
        details.views!!.eventsRow.performClick()
        // Under Robolectric the click only records the intent, so the test builds the timeline
        // activity from it itself.
        val intent = shadowOf(activity).nextStartedActivity
        val timeline = Robolectric.buildActivity(gps.speedometer.interfaces.trip.timeline.TripTimelineActivity::class.java, intent).setup().get()
        val list = timeline.findViewById<RecyclerView>(R.id.timeline_recycler_view)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // A 4000 px height lets every row be laid out; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        laidOut(list, 4000)
        // The cast fails for any row whose holder is of another type.
        val rows = List(list.adapter!!.itemCount) { list.findViewHolderForAdapterPosition(it) as app.timeline.TripViewHolder }
        assertEquals(
            // The signal counts as found when the trip starts, and again with the first fix after the pause.
            listOf(R.string.gps_signal_any, R.string.trip_event_start, R.string.gps_signal_none, R.string.gps_signal_any,
                R.string.trip_event_pause, R.string.trip_event_resume, R.string.gps_signal_any, R.string.trip_event_stop)
                .mapIndexed { i, text -> "${i + 1}. " + app.getString(text) },
            rows.map { it.description.text.toString() })
        // The last row, the stop event, carries the trip's distance and total time, in the same
        // form as the map screen's subtitle.
        assertTrue(rows.last().details.text.toString().startsWith("0.02 km • 00:00:05 • "))
    }

    @Test
    fun renamesAStoredTripAndChangesItsIcon() {
        val (activity, details) = openStoredTrip()
        shadowOf(activity).clickMenuItem(R.id.menu_item_edit)
        idle()
        // The edit dialog is found through its fragment tag, GAL_bCEP3.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("GAL_bCEP3") as DialogFragment).requireDialog() as AlertDialog
        val name = dialog.findViewById<TextInputEditText>(R.id.edit_dialog_trip_name_input)!!

        // An empty name is refused and the dialog stays.
        name.setText("  ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.edit_dialog_error_empty_name),
            dialog.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.edit_dialog_trip_name_layout)!!.error)

        // The icon picker hands the chosen vehicle to the dialog.
        dialog.findViewById<View>(R.id.edit_dialog_trip_icon)!!.performClick()
        idle()
        val picker = (activity.supportFragmentManager.findFragmentByTag("GAL_IgYUo") as DialogFragment).requireDialog()
        // Collects every TextView below a view, depth-first, because the picker's entries are
        // found by their label text.
        fun texts(view: View): List<TextView> = if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOfNotNull(view as? TextView)
        // first throws if no entry shows the bicycle label.
        texts(picker.window!!.decorView).first { it.text == app.getString(TripIcon.BICYCLE.labelRes) }.performClick()
        idle()
        assertEquals(app.getString(TripIcon.BICYCLE.labelRes), dialog.findViewById<TextView>(R.id.edit_dialog_trip_icon)!!.text.toString())

        name.setText("Morning ride")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The save completes off the main thread; the toolbar title changing shows that it is
        // done.
        idleUntil { activity.findViewById<Toolbar>(R.id.app_bar).title == "Morning ride" }
        // Reading the trip back through the service shows that the name and vehicle reached
        // storage, not only the screen.
        val stored = runBlocking { appContainer().get<TripApplicationService>().getTripChartData(details.tripId)!! }
        assertEquals("Morning ride", stored.name)
        assertEquals(TripIcon.BICYCLE, stored.vehicle)
        assertTrue(AppContainer.tripsChanged)
    }

    @Test
    fun exportsAStoredTripAsGpxAndRefusesToDeleteItMeanwhile() {
        val (activity, details) = openStoredTrip()
        shadowOf(activity).clickMenuItem(R.id.menu_item_export_gpx)
        // The menu item starts a document-create activity for a result; the test answers it with a
        // file Uri in the app's files directory.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)
        val file = File(app.filesDir, "trip.gpx")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idleUntil { snackbarText(activity) == app.getString(R.string.sm_gpx_write_success) }

        val gpx = file.readText()
        // One track point per fix, in recording order.
        assertEquals(listOf("51.5", "51.5001", "51.5003", "51.501", "51.5011"), Regex("<trkpt lat=\"([0-9.]+)\"").findAll(gpx).map { it.groupValues[1] }.toList())
        // Segments end where the signal was lost and where the trip was paused.
        assertEquals(3, Regex("<trkseg>").findAll(gpx).count())
        // Only start, pause, resume and stop are written as time events; the two ticks are not.
        assertEquals(listOf("start", "pause", "resume", "stop"), Regex(">(\\w+)</trksegx:timeEvt>").findAll(gpx).map { it.groupValues[1] }.toList())
        assertTrue(gpx.contains(">none</trksegx:gnssEvt>"))

        // While an export is being written the trip cannot be deleted.
        details.exporting = true
        shadowOf(activity).clickMenuItem(R.id.menu_item_delete)
        idle()
        assertEquals(app.getString(R.string.sm_gpx_exporting_in_progress), snackbarText(activity))
        // The fragment tagged GAL_ZGsHb must not have been added.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("GAL_ZGsHb"))
    }
}
