package app.statistics

import domain.StatsRepository

/**
 * The statistics the trip list shows: one row per month and the all-time row.
 */
class StatsApplicationService(val statsRepository: StatsRepository) {

    /**
     * Each call builds a new function object; nothing is cached between calls.
     */
    suspend fun monthlyStats(): List<Statistics> = MonthlyStatsFunction(this)()

    suspend fun allTimeStats(): Statistics = AllTimeStatsFunction(this)()
}
