/*
 * Robolectric tests of the trip list screen, reached through the main activity's bottom
 * navigation, with trips recorded beforehand by TestTrips. Each test instance resets the
 * process-wide AppContainer values first. Each test ends by closing screens and stopping the
 * global Koin context. One test checks month grouping, opening a trip and following a deletion
 * made on its details screen. The others check the empty state, and check that clearing the view
 * model mid-query closes the cursor it yields.
 */
package gps.speedometer

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.core.AppContainer
import com.google.android.material.bottomnavigation.BottomNavigationView
import gps.speedometer.interfaces.trip.details.TripDetailsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trip.TripRecordingState

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TripListTest {
    /**
     * Runs once per test, as JUnit makes a new instance for each test method; AppContainer keeps
     * its values for the whole JVM, so trip state, trip data, units and the trips-changed flag are
     * put back to a not-started, metric, unchanged start.
     */
    init {
        AppContainer.setTripState(TripRecordingState.TRIP_NOT_STARTED, "test")
        AppContainer.setTripData(null)
        AppContainer.unitSystem = units.UnitFormatter.companion.fromKey("metric")
        AppContainer.tripsChanged = false
    }

    @After
    fun tearDown() {
        closeScreens()
        stopKoin()
    }

    /**
     * Runs every task queued on Robolectric's main looper, so posted UI work such as fragment
     * transactions and list updates is done before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The texts of the list's rows: a header's title, or a trip's name. */
    private fun rows(list: RecyclerView): List<String> {
        laidOut(list, 4000)
        // findViewHolderForAdapterPosition gives null for a position without a laid-out holder,
        // and the !! turns that into a failure, so every row must be laid out at this point.
        return List(list.adapter!!.itemCount) { position ->
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            (row.findViewById<TextView>(R.id.trip_list_header_title) ?: row.findViewById(R.id.card_trip_list_name)).text.toString()
        }
    }

    @Test
    fun listsTripsByMonthOpensOneAndFollowsADeletion() {
        val trips = TestTrips(appContainer().get())
        // BASE minus 40 days of 86,400,000 ms each; the expected rows put this trip in October
        // 2025, and the trips at BASE and an hour later in December 2025.
        val october = runBlocking { trips.start = TestTrips.BASE - 40L * 86_400_000; trips.recordWithPause() }
        val first = runBlocking { trips.start = TestTrips.BASE; trips.recordWithPause() }
        val second = runBlocking { trips.start = TestTrips.BASE + 3_600_000; trips.recordWithPause() }
        val names = listOf(october, first, second).associateWith { id ->
            runBlocking { appContainer().get<app.trip.TripApplicationService>().getTripChartData(id)!!.name }
        }

        val controller = Robolectric.buildActivity(gps.speedometer.ui.MainActivity::class.java).setup()
        val activity = controller.get()
        idle()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_destination_trips
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.trip_list)
        // Newest month first, each header with its trip count, and within December the later trip
        // above the earlier one.
        assertEquals(listOf("December 2025 (2)", names[second], names[first], "October 2025 (1)", names[october]), rows(list))
        val toolbar = activity.findViewById<Toolbar>(R.id.app_bar)
        assertEquals(app.getString(R.string.menu_item_trips) + " (3)", toolbar.title.toString())

        // Tapping a trip opens its details.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.card_trip_list_wrapper).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(TripDetailsActivity::class.java.name, opened.component!!.className)
        // Position 2 holds the first trip (header, second, first), so its id must arrive as a long
        // extra; a missing extra would read as 0.
        assertEquals(first, opened.getLongExtra("GAL_k742P", 0))

        // The trip is deleted from its details screen, which closes; the list follows.
        val details = Robolectric.buildActivity(TripDetailsActivity::class.java, opened).setup().get()
        idleUntil { details.supportFragmentManager.fragments.isNotEmpty() }
        idleUntil { shadowOf(details).optionsMenu?.findItem(R.id.menu_item_delete) != null }
        shadowOf(details).clickMenuItem(R.id.menu_item_delete)
        idle()
        val confirm = details.supportFragmentManager.findFragmentByTag("GAL_ZGsHb") as DialogFragment
        (confirm.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting finishes the details activity, so waiting for that means the deletion ran
        // before the list is checked.
        idleUntil { details.isFinishing }

        controller.pause().stop().restart().start().resume()
        idle()
        // With the first trip gone, December's header counts one and only the later trip stays
        // under it.
        assertEquals(listOf("December 2025 (1)", names[second], "October 2025 (1)", names[october]), rows(list))
        assertEquals(app.getString(R.string.menu_item_trips) + " (2)", toolbar.title.toString())
        controller.pause().stop().destroy()
    }

    @Test
    fun withoutTripsTheListShowsItsEmptyState() {
        val activity = launchMain()
        idle()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_destination_trips
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_list_icon).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_list_text).visibility)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.trip_list).adapter!!.itemCount)
    }

    @Test
    fun leavingBeforeTheTripsAreLoadedClosesTheirCursor() {
        // The factory hands this Koin instance to a fresh ViewModelStore, so clearing the store
        // runs its onCleared while the test keeps a reference to inspect.
        val model = appContainer().get<trip.list.coroutines.TripListViewModel>()
        val store = androidx.lifecycle.ViewModelStore()
        androidx.lifecycle.ViewModelProvider(store, object : androidx.lifecycle.ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>) = model as T
        }).get(trip.list.coroutines.TripListViewModel::class.java)
        model.loadCursor()
        store.clear() // the screen is left while the query still runs
        // Awaiting gives the cursor the query produced, which must be closed.
        assertEquals(true, runBlocking { model.cursorJob!!.await() }.isClosed)
    }

    private val app get() = org.robolectric.RuntimeEnvironment.getApplication()
}
