package app.statistics

import app.period.StatsPeriod

/**
 * One statistics row: start is the period's yyyyMM (0 for all time), distance in 1/100 m,
 * duration the moving time in seconds, maxSpeed in the stored speed form, count the trips.
 */
class Statistics(
    @JvmField val yearMonth: Int,
    @JvmField val period: StatsPeriod,
    @JvmField val distance: Long,
    @JvmField val duration: Int,
    @JvmField val maxSpeed: Int,
    @JvmField val count: Int
)
