/*
 * Shows one trip's events as a scrolling list. The title, trip id and time zone come from intent
 * extras. The view model is initialized with the id, then the toolbar and the RecyclerView with
 * its adapter are set up. Last, an observer that gets this activity and the zone is attached to
 * the view model's loading LiveData, so the view model already has its trip id when the first
 * update arrives.
 */
package gps.speedometer.interfaces.trip.timeline

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.dialog.LocalizedActivity
import gps.speedometer.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.timeline.TripTimelineAdapter
import app.timeline.TripTimelineObserver
import app.timeline.TripTimelineViewModel
import java.time.ZoneId

class TripTimelineActivity : LocalizedActivity() {
    lateinit var views: TripTimelineViews
    lateinit var adapter: TripTimelineAdapter
    val viewModel: TripTimelineViewModel by viewModel()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.`activity_trip_timeline`)

        // The trip title is used as the toolbar title.
        val tripTitle = intent.getStringExtra("GAL_dXbKb")
        val tripId = intent.getLongExtra("GAL_k742P", 0L)
        // The zone extra must be present: casting a missing (null) extra to the non-null ZoneId
        // throws.
        val zoneId = intent.getSerializableExtra("GAL_UADHp") as ZoneId

        // Loads the trip's events before observing them; a missing extra gives 0.
        viewModel.initialize(tripId)

        views = TripTimelineViews()
        views.toolbar.title = tripTitle
        setSupportActionBar(views.toolbar)
        enableHomeUp()

        adapter = TripTimelineAdapter()
        views.recyclerView.apply {
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(context)
            adapter = this@TripTimelineActivity.adapter
        }

        viewModel.loading.observe(this, TripTimelineObserver(this, zoneId))
    }

    /**
     * Looks views up by id, so it has to be built after setContentView, or findViewById returns
     * null into non-null fields.
     */
    inner class TripTimelineViews {
        val toolbar: Toolbar = findViewById(R.id.`app_bar`)
        val recyclerView: RecyclerView = findViewById(R.id.`timeline_recycler_view`)
    }

}
