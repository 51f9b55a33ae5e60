/*
 * Copies the first all-time statistics row from the repository into a new Statistics; an empty
 * result makes the index access throw.
 */
package app.statistics

import app.period.StatsPeriod

/**
 * Statistics aggregated over all time
 */
class AllTimeStatsFunction(val service: StatsApplicationService) {
    suspend operator fun invoke(): Statistics {
        val stats = service.statsRepository.getStatisticsFor(StatsPeriod.ALL_TIME)[0]
        return Statistics(stats.yearMonth, stats.period, stats.distance, stats.duration, stats.maxSpeed, stats.count)
    }
}
