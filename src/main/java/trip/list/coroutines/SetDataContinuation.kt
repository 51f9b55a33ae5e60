/*
 * Fills the trip list screen from three deferred loads the fragment holds. The first result
 * supplies the count, distance and duration shown in the toolbar. The trips cursor and the
 * per-month statistics list are then awaited and turned into the adapter's header and offset maps.
 * Each deferred and the adapter must be set before the call, since each is read with !!.
 */
package trip.list.coroutines

import android.database.Cursor
import android.view.View
import app.statistics.Statistics
import app.trips.TripListAdapter
import app.viewmodel.NavigationHandler
import gps.speedometer.R
import app.core.AppContainer
import timber.log.Timber
import util.CompassFormatter
import gps.speedometer.interfaces.trip.list.TripListFragment

// Waits for the all-time stats, the trips cursor and the monthly stats, then fills the header and the adapter sections
@Suppress("RemoveExplicitTypeArguments")
internal suspend fun TripListFragment.setData(notifyAdapter: Boolean) {
    suspend fun setTotalInfo() {
        Timber.e("Deferred completed before await() in runBlocking? [%b, %b, %b]", currentTrip!!.isCompleted, tripList!!.isCompleted, trips!!.isCompleted)
        val item = currentTrip!!.await()
        val totalCount = " (${item.count})"
        val totalTrips = getString(R.string.menu_item_trips) +
                totalCount
        val distanceString = AppContainer.unitSystem.getFormatter().formatDistanceFixed(item.distance / 100.0, true, true)
        val statsLine = distanceString + " \u2022 " + CompassFormatter.formatDuration(item.duration)
        (activity as NavigationHandler).updateToolbar(true, totalTrips, statsLine, null)
    }

    setTotalInfo()
    val newCursor: Cursor = trips!!.await()
    val list: List<Statistics> = tripList!!.await()

    val adapter: TripListAdapter = this.adapter!!
    adapter.cursor = newCursor
    adapter.headers = HashMap<Int, Statistics>(list.size)
    adapter.bucketStarts = LinkedHashMap<Int, Int>(list.size)
    var prevHeaderPos = 0
    // With month counts 3 and 2, headers land at positions 0 and 4, so rows 1–3 and 5–6 belong to
    // them.
    list.forEachIndexed { idx, item ->
        // The first header sits at position 0, each next one after the previous month's items
        val newHeaderPos = 1 + (if (idx == 0) -1 else list[idx - 1].count) + prevHeaderPos
        val monthItemsCount = item.count
        Timber.e("Processing monthly stats: %s - header pos: %d, last item pos: %d", item, newHeaderPos, newHeaderPos + monthItemsCount)
        adapter.headers.put(newHeaderPos, item)
        prevHeaderPos = newHeaderPos
        // Key newHeaderPos - 1 is the previous month's last position, so the offset counts the
        // headers so far: 1 is stored at key 3, then 2 at key 6.
        val prevOffset = adapter.bucketStarts[newHeaderPos - 1] ?: 0
        val offset = prevOffset + 1
        val lastPosition = newHeaderPos + monthItemsCount
        adapter.bucketStarts.put(lastPosition, offset)
    }
    val keys = adapter.headers.keys
    // HashMap keys have no order, so they are sorted before they are logged.
    val sortedPositions: List<Int> = if (keys.size <= 1) keys.toList() else keys.sorted()
    Timber.e("Initialized monthly stats positions: %s", sortedPositions)
    Timber.e("Initialized data offset: %s", adapter.bucketStarts)
    if (notifyAdapter) adapter.notifyDataSetChanged()
    // The empty-state views are only made visible here and are never hidden again.
    if (newCursor.count <= 0) {
        val root: View = requireView()
        root.findViewById<View>(R.id.empty_list_icon).visibility = View.VISIBLE
        root.findViewById<View>(R.id.empty_list_text).visibility = View.VISIBLE
    }
}
