package app.statistics

import app.period.StatsPeriod

/**
 * Statistics aggregated by month
 */
class MonthlyStatsFunction(val continuation: StatsApplicationService) {
    suspend operator fun invoke(): List<Statistics> {
        val data = continuation.statsRepository.getGroupedStatisticsFor(StatsPeriod.MONTHLY)
        // The repository's order is kept.
        return data
    }
}
