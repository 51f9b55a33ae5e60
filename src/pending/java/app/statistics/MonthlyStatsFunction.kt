package app.statistics

import app.period.StatsPeriod
import java.util.stream.Collectors

/**
 * Statistics aggregated by month
 */
class MonthlyStatsFunction(val continuation: StatsApplicationService) {
    suspend operator fun invoke(): List<Statistics?> {
        val data = continuation.statsRepository.getGroupedStatisticsFor(StatsPeriod.MONTHLY)
        // Each grouped row goes through StatsMapper, and the repository's order is kept.
        return data.stream().map(StatsMapper).collect(Collectors.toList())
    }
}
