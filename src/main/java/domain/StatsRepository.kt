package domain

import app.period.StatsPeriod
import app.statistics.Statistics

/**
 * The stats table: one row per month (sequence yyyyMM) and the all-time row at sequence 0.
 */
interface StatsRepository {

    /**
     * 0 or 1, since sequence is the table's primary key.
     */
    suspend fun countSnapshots(sequence: Int): Int

    suspend fun applyStatsDelta(tripsDelta: Int, distanceDelta: Long, movingTimeDelta: Int, sequence: Int)

    /**
     * Replaces the whole row, starting it at one trip.
     */
    suspend fun resetStatsForPeriod(sequence: Int, period: StatsPeriod, distance: Long, movingTime: Int)

    suspend fun getStatisticsFor(period: StatsPeriod): List<Statistics>

    /**
     * Rows of the period that still count a trip, newest first.
     */
    suspend fun getGroupedStatisticsFor(period: StatsPeriod): List<Statistics>
}
