package app.statistics

import app.period.StatsPeriod

/**
 * Statistics aggregated by month
 */
class MonthlyStatsFunction(val service: StatsApplicationService) {
    suspend operator fun invoke(): List<Statistics> {
        val data = service.statsRepository.getGroupedStatisticsFor(StatsPeriod.MONTHLY)
        // The repository's order is kept.
        return data
    }
}
