package trip.list.coroutines

import android.database.Cursor
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.statistics.StatsRepository
import app.statistics.TripEntity
import app.trip.TripApplicationService
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

class TripListViewModel(private val repository: TripApplicationService, private val statsRepository: StatsRepository) : ViewModel() {

    lateinit var cursorJob: Deferred<Cursor>

    override fun onCleared() {
        // Blocks the main thread until the cursor query finishes so the cursor is closed even if
        // it was still loading; throws if loadCursor was never called.
        runBlocking {
            cursorJob.await().close()
        }
    }

    fun loadMonthlyStatsAsync(): Deferred<List<TripEntity>> {
        return viewModelScope.async(Dispatchers.IO) {
            statsRepository.monthlyStats()
        }
    }

    fun loadAllTimeStatsAsync(): Deferred<TripEntity> {
        return viewModelScope.async(Dispatchers.IO) {
            statsRepository.allTimeStats()
        }
    }

    fun loadCursor() {
        // Replaces any earlier job without closing its cursor.
        cursorJob = (viewModelScope.async(Dispatchers.IO) {
            repository.tripsCursor()
        })
    }
}
