package app.tripevent.viewmodel

import android.database.Cursor
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Reads the chart rows of a cursor into the view model: finds the columns, binds the location rows
 * with the pending bounds, and closes the cursor.
 */
class ReadCursorCoroutine(private val cursor: Cursor, private val viewModel: TripEventViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        cursor.use {
            // getColumnIndex returns -1 for a missing column, so any of these indexes can be -1.
            viewModel.typeColumn = it.getColumnIndex("record")
            // The x axis is the elapsed trip time of each point.
            viewModel.tripSecColumn = it.getColumnIndex("trip_sec")
            viewModel.dateColumn = it.getColumnIndex("date")
            viewModel.speedColumn = it.getColumnIndex("speed")
            viewModel.altitudeColumn = it.getColumnIndex("altitude")
            // An empty cursor binds nothing, but use still closes it.
            if (it.moveToFirst()) TripEventViewModel.bindCursorRows(viewModel, it, viewModel.pendingBounds)
        }
    }
}

/**
 * Appends the locations recorded since the last bound point, with the whole trip's bounds.
 */
class UpdatePrimaryChartCoroutine(private val viewModel: TripEventViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The mutex keeps this read from interleaving with another load's binding.
        viewModel.mutex.withLock {
            // lastDate + 1 skips the point already bound, so no point is appended twice.
            val cursor = viewModel.service.findPrimaryChartData(viewModel.tripId, viewModel.lastDate + 1)
            viewModel.read(cursor)
        }
    }
}

/**
 * Loads the trip's chart: every location, or every nth one past maxLocations.
 */
suspend fun TripEventViewModel.load(tripId: Long, maxLocations: Int) {
    mutex.withLock {
        read(service.findPrimaryChartDataLimited(tripId, maxLocations))
    }
}

/**
 * Loads the chart of a trip from the map's event rows, which hold its locations among its other
 * events.
 */
fun TripEventViewModel.loadAsync(tripId: Long, cursor: Cursor) {
    // tripId is set first because read queries the bounds for it.
    this.tripId = tripId
    viewModelScope.launch { mutex.withLock { read(cursor) } }
}

private suspend fun TripEventViewModel.read(cursor: Cursor) {
    // Bounds cover the whole trip from time 0, even when only new rows are read, so the axes fit
    // every point.
    pendingBounds = service.findPrimaryChartMinMaxValues(tripId, 0L)
    // Room for the rows already bound plus this cursor, e.g. lastIndex 99 and 50 new rows reserves
    // 150.
    TripEventViewModel.reserveCapacity(this, lastIndex + 1 + cursor.count)
    // Rows are read on Dispatchers.Default; every caller holds mutex for the whole read.
    withContext(Dispatchers.Default) { ReadCursorCoroutine(cursor, this@read)(this) }
}
