package trip.list.coroutines

import android.database.Cursor
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.statistics.StatsApplicationService
import app.statistics.Statistics
import app.trip.TripApplicationService
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

class TripListViewModel(private val repository: TripApplicationService, private val statsRepository: StatsApplicationService) : ViewModel() {

    var cursorJob: Deferred<Cursor>? = null

    override fun onCleared() {
        // Blocks the main thread until the cursor query finishes so the cursor is closed even if
        // it was still loading.
        runBlocking {
            closeCursor()
        }
    }

    suspend fun closeCursor() {
        cursorJob?.await()?.close()
    }

    fun loadMonthlyStatsAsync(): Deferred<List<Statistics>> {
        return viewModelScope.async(Dispatchers.IO) {
            statsRepository.monthlyStats()
        }
    }

    fun loadAllTimeStatsAsync(): Deferred<Statistics> {
        return viewModelScope.async(Dispatchers.IO) {
            statsRepository.allTimeStats()
        }
    }

    fun loadCursor() {
        // Replaces any earlier job without closing its cursor.
        // The query is not cancelled with the scope, so onCleared still gets the cursor to close.
        cursorJob = (viewModelScope.async(Dispatchers.IO + NonCancellable) {
            repository.tripsCursor()
        })
    }
}
