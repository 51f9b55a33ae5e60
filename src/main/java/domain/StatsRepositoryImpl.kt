/*
 * Runs the stats table's SQL through Room directly, each call on Room's coroutine executor. Writes
 * go through write, which binds every argument as a long inside a transaction. Reads go through
 * read, which binds the same three values for the ROWS query and maps each row to a Statistics in
 * column order.
 */
package domain

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import app.period.StatsPeriod
import app.statistics.Statistics
import trip.TripStatus
import java.util.concurrent.Callable

class StatsRepositoryImpl(private val database: RoomDatabase) : StatsRepository {

    /**
     * count(*) always yields one row, so moveToFirst needs no check; since sequence is the table's
     * key, the result is 0 or 1.
     */
    override suspend fun countSnapshots(sequence: Int): Int =
        CoroutinesRoom.execute(database, false, CancellationSignal(), Callable {
            database.query("SELECT count(*) FROM stats WHERE sequence = ?", arrayOf<Any>(sequence)).use {
                it.moveToFirst()
                it.getInt(0)
            }
        })

    /**
     * Adds to an existing row only: with no row for that sequence the update changes nothing, and
     * a negative delta subtracts.
     */
    override suspend fun applyStatsDelta(tripsDelta: Int, distanceDelta: Long, movingTimeDelta: Int, sequence: Int) =
        write("UPDATE stats SET trips = trips + ?, distance = distance + ?, moving_time = moving_time + ? WHERE sequence = ?",
            tripsDelta.toLong(), distanceDelta, movingTimeDelta.toLong(), sequence.toLong())

    /**
     * Replaces the whole row, so earlier totals for that sequence are lost and trips starts again
     * at 1.
     */
    override suspend fun resetStatsForPeriod(sequence: Int, period: StatsPeriod, distance: Long, movingTime: Int) =
        write("INSERT OR REPLACE INTO stats (sequence, period, trips, distance, moving_time) VALUES (?, ?, ?, ?, ?)",
            sequence.toLong(), period.id.toLong(), 1L, distance, movingTime.toLong())

    override suspend fun getStatisticsFor(period: StatsPeriod): List<Statistics> = read(ROWS, period)

    override suspend fun getGroupedStatisticsFor(period: StatsPeriod): List<Statistics> =
        read("$ROWS AND s.trips > 0 ORDER BY s.sequence DESC", period)

    /**
     * SQLite arguments are numbered from 1, hence i + 1.
     */
    private suspend fun write(sql: String, vararg args: Long) = CoroutinesRoom.execute(database, true, Callable {
        database.compileStatement(sql).run {
            args.forEachIndexed { i, arg -> bindLong(i + 1, arg) }
            executeUpdateDelete()
        }
        Unit
    })

    private suspend fun read(sql: String, period: StatsPeriod) =
        CoroutinesRoom.execute(database, false, CancellationSignal(), Callable {
            // Bound in the placeholder order of ROWS: the trip state, then Short.MIN_VALUE
            // (-32768) as the speed when no finished trip matches, then the period.
            database.query(sql, arrayOf<Any>(TripStatus.FINISHED.id, Short.MIN_VALUE.toInt(), period.id)).use {
                val rows = ArrayList<Statistics>(it.count)
                while (it.moveToNext()) {
                    rows.add(Statistics(it.getInt(0), period, it.getLong(1), it.getInt(2), it.getInt(3), it.getInt(4)))
                }
                rows
            }
        })

    private companion object {
        // The period's highest speed comes from its finished trips (all of them for sequence 0).
        const val ROWS = "SELECT s.sequence, s.distance, s.moving_time, COALESCE((SELECT MAX(t.max_speed) FROM trips t " +
            "WHERE t.state = ? AND (s.sequence = 0 OR t.start_date_local = s.sequence)), ?), s.trips FROM stats s WHERE s.period = ?"
    }
}
