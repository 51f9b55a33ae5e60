/*
 * Keeps aggregate trip statistics in step with trips. A stopped trip is added to its month's stats
 * and to the bucket keyed 0, and a deleted trip is subtracted from both.
 */
package domain

import app.domain.trip.TripState
import app.period.StatsPeriod
import trip.TripStatus

class StatsDomainService(
    private val statsRepository: StatsRepository
) {
    suspend fun updateStatsOnTripStop(trip: TripState) {
        // Only finished trips may be counted; any other status throws before any stats change.
        if (trip.state != TripStatus.FINISHED) {
            throw RuntimeException("GAL_MYgnN")
        }

        val snapshotCount = statsRepository.countSnapshots(trip.yearMonth)
        // If the month already has snapshots, this trip's delta is added; otherwise the month's
        // stats are reset, seeded with this trip's distance and moving time.
        if (snapshotCount > 0) {
            statsRepository.applyStatsDelta(1, trip.distanceHundredths, trip.movingSeconds, trip.yearMonth)
        } else {
            statsRepository.resetStatsForPeriod(trip.yearMonth, StatsPeriod.MONTHLY, trip.distanceHundredths, trip.movingSeconds)
        }

        statsRepository.applyStatsDelta(1, trip.distanceHundredths, trip.movingSeconds, 0)
    }

    suspend fun updateStatsOnTripDelete(trip: TripState) {
        // Remove trip from all stats
        statsRepository.applyStatsDelta(-1, -trip.distanceHundredths, -trip.movingSeconds, trip.yearMonth)
        statsRepository.applyStatsDelta(-1, -trip.distanceHundredths, -trip.movingSeconds, 0)
    }
}
