/*
 * Shows stored trips in a list backed by a view model that survives fragment recreation. onCreate
 * starts async loads of all-time stats, monthly stats and a cursor, and onViewCreated wires the
 * RecyclerView to the adapter. onStart hands the loaded data to the adapter through setData once
 * per start/stop cycle, and reloads all three sources when AppContainer.tripsChanged is set.
 * Tapping a row opens TripDetailsActivity for that trip id.
 */
package gps.speedometer.interfaces.trip.list

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import gps.speedometer.R
import gps.speedometer.interfaces.trip.details.TripDetailsActivity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.core.AppContainer
import app.statistics.Statistics
import app.trips.TripListAdapter
import app.viewmodel.NavigationHandler
import trip.list.coroutines.TripListViewModel
import trip.list.coroutines.setData

class TripListFragment : Fragment(), TripListAdapter.TripClickListener {

    lateinit var viewModel: TripListViewModel
    lateinit var trips: Deferred<out Cursor>
    lateinit var tripList: Deferred<out List<Statistics>>
    lateinit var currentTrip: Deferred<Statistics>
    lateinit var adapter: TripListAdapter
    var dataRequested = false

    companion object {
        const val STATE_NONE = 0
    }
    /** Callback to the [TripListAdapter] */
    override fun onTripSelected(tripId: Long) {
        // Passes the selected trip id to the details screen, along with a fixed extra under a
        // second key.
        startActivity(Intent(context, TripDetailsActivity::class.java).putExtra("GAL_E2wUQ", 2).putExtra("GAL_k742P", tripId))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModel()
        currentTrip = viewModel.loadAllTimeStatsAsync()
        tripList = viewModel.loadMonthlyStatsAsync()
        // The cursor job lives in the view model, so a recreated fragment reuses the existing load
        // instead of starting another.
        if (viewModel.cursorJob == null) {
            viewModel.loadCursor()
        }

        // The non-null assertion relies on loadCursor having set cursorJob.
        trips = viewModel.cursorJob!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trips, container, false)
    }

    override fun onStart() {
        super.onStart()
        (activity as NavigationHandler).apply {
            updateToolbar(true, null, null, null)
            setNavigationVisible(true)
            setToolbarAction(false, null, null)
        }

        if (!dataRequested) {
            // runBlocking holds the calling thread until setData completes.
            runBlocking {
                setData(false)
            }
            dataRequested = true
        }

        // Stored trips changed since the last load: reload everything
        if (AppContainer.tripsChanged) {
            currentTrip = viewModel.loadAllTimeStatsAsync()
            tripList = viewModel.loadMonthlyStatsAsync()
            // Closes the previous cursor before the new load replaces the job.
            runBlocking { viewModel.closeCursor() }
            viewModel.loadCursor()
            trips = viewModel.cursorJob!!
            // Cleared only after the reload, so later starts skip this branch until trips change
            // again.
            AppContainer.tripsChanged = false
            runBlocking {
                setData(true)
            }
        }
    }


    override fun onStop() {
        // Lets the next onStart call setData again.
        dataRequested = false
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = TripListAdapter(this)
        val tripListView = view.findViewById<RecyclerView>(R.id.trip_list)
        tripListView.setHasFixedSize(true)
        (tripListView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        tripListView.layoutManager = LinearLayoutManager(tripListView.context)
        tripListView.setAdapter(adapter)
        // Clears keep-screen-on for the whole activity window while this list is shown.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
