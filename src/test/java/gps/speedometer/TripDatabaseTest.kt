/*
 * Checks the Room database that the app's container builds, through its DAOs and statistics
 * repository. It stores a trip with its locations, time events and GNSS events, and checks that
 * deleting the trip removes them together. It also covers monthly and all-time statistics rows,
 * migration of a schema-1 file, and yearly trip numbers. Cursor queries are read row by row on the
 * IO dispatcher, and after each test the database is closed before Koin stops.
 */
package gps.speedometer

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.domain.trip.TripState
import app.gnss.GnssEventType
import app.period.StatsPeriod
import app.timeevent.TimeEventType
import app.tripdata.GnssEvent
import app.tripdata.TimeEvent
import app.tripdata.TripEventWriter
import app.tripdata.TripLocation
import gps.speedometer.infrastructure.billing.GoogleSubscriptionService
import gps.speedometer.infrastructure.room.AppDatabase
import gps.speedometer.infrastructure.room.AppDatabase_Impl
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import trip.TripIcon
import trip.TripStatus

@RunWith(RobolectricTestRunner::class)
class TripDatabaseTest {
    /**
     * Lazy, so the database is taken from the container only on first use; the migration test
     * writes its old file before that happens.
     */
    private val db: AppDatabase by lazy { appContainer().get() }

    @After
    fun close() {
        db.close()
        stopKoin()
    }

    /**
     * Runs the query on the IO dispatcher, maps rows until moveToNext returns false, and closes
     * the cursor afterwards, even when a row fails.
     */
    private suspend fun <T> rows(query: () -> Cursor, row: (Cursor) -> T): List<T> = withContext(Dispatchers.IO) {
        query().use { c -> generateSequence { if (c.moveToNext()) row(c) else null }.toList() }
    }

    /**
     * The stored latitude is 515000000 plus the date, so each location can be told apart: a date
     * of 3000 gives 515003000.
     */
    private fun location(tripId: Long, date: Long, speedMilli: Int, distance: Long) = TripLocation().apply {
        trip = GoogleSubscriptionService(tripId)
        this.date = date
        latitudeE7 = 515000000 + date.toInt()
        longitudeE7 = 1000000
        // Speed is stored offset by Short.MIN_VALUE: 5000 becomes -27768, and the locations check
        // below adds 32768 back.
        this.speedMilli = speedMilli + Short.MIN_VALUE
        altitude = 12345
        tripDistance = distance
        // The date in whole seconds: 3000 ms gives 3.
        tripSec = (date / 1000).toInt()
    }

    @Test
    fun storesATripWithItsEventsAndDeletingItRemovesThemAll() = runBlocking {
        // A fresh database already holds one all-time statistics row, and its count is zero.
        assertEquals(listOf(0), db.statsRepository.getStatisticsFor(StatsPeriod.ALL_TIME).map { it.count })

        val tripId = db.tripDao.insertTrip(TripState().apply {
            startMillis = 1000; yearMonth = 202612; vehicle = TripIcon.BICYCLE; name = "1/2026"
        })
        val writer = TripEventWriter(db.locationDao, db.gnssEventDao, db.timeEventDao)
        writer.insertTimeEvent(TimeEvent().apply { trip = GoogleSubscriptionService(tripId); kind = TimeEventType.START; date = 1000 })
        writer.insertLocation(location(tripId, 1000, 5000, 0))
        writer.insertGnssEvent(GnssEvent().apply { trip = GoogleSubscriptionService(tripId); kind = GnssEventType.NONE; date = 2000 })
        writer.insertLocation(location(tripId, 3000, 7000, 1400))
        writer.insertTimeEvent(TimeEvent().apply { trip = GoogleSubscriptionService(tripId); kind = TimeEventType.STOP; date = 4000 })
        val trip = db.tripDao.getTripById(tripId)!!
        trip.state = TripStatus.FINISHED
        trip.distanceHundredths = 1400
        db.tripDao.saveTrip(trip)

        // getActiveTrip returns this trip even though its status is FINISHED.
        val latest = db.tripDao.getActiveTrip()!!
        assertEquals(tripId, latest.tripId)
        assertEquals(TripIcon.BICYCLE, latest.vehicle)
        assertEquals(1400L, latest.distanceHundredths)
        // queryActiveTrips filters by the status it is given: FINISHED finds the trip and
        // RECORDING finds none.
        assertEquals(listOf(tripId), rows({ db.tripDao.queryActiveTrips(TripStatus.FINISHED) }) { it.getLong(0) })
        assertEquals(emptyList<Long>(), rows({ db.tripDao.queryActiveTrips(TripStatus.RECORDING) }) { it.getLong(0) })
        // The timeline: events in date order with their stored codes.
        assertEquals(listOf("T" to 0, "G" to 0, "T" to 3),
            rows({ db.eventDao.queryGnssAndTimeEvents(tripId) }) { it.getString(0) to it.getInt(4) })
        // The map's rows since a date: the events carry the coordinates of the location stored before them.
        assertEquals(listOf("G" to 515001000L, "L" to 515003000L, "T" to 515003000L),
            rows({ db.eventDao.queryEventsSince(tripId, 2000) }) { it.getString(0) to it.getLong(4) })
        // Column 3 holds the offset speed: (-27768 + 32768) / 1000 gives 5.0, and the second row
        // gives 7.0 in the same way.
        assertEquals(listOf(5.0f, 7.0f), rows({ db.locationDao.queryLocations(tripId, 0) }) { (it.getInt(3) - Short.MIN_VALUE) / 1000f })
        // The three events are the two time events and the one GNSS event; locations are not
        // counted.
        assertEquals(3, db.eventDao.countEvents(tripId))
        assertEquals(3000L, db.locationDao.getLastLocation(tripId)!!.date)

        // Deleting the trip also removes its events and locations, as the zero counts below show.
        db.tripDao.deleteTrip(tripId)
        assertNull(db.tripDao.getTripById(tripId))
        assertEquals(0, db.eventDao.countEvents(tripId))
        assertEquals(0, db.locationDao.countLocations(tripId))
    }

    @Test
    fun statisticsRowsCountTripsPerMonthAndAllTime() = runBlocking {
        val stats = db.statsRepository
        // This trip's maxSpeed of 9000 is the maximum that both the month row and the all-time row
        // report.
        db.tripDao.insertTrip(TripState().apply { yearMonth = 202611; state = TripStatus.FINISHED; maxSpeed = 9000 })
        stats.resetStatsForPeriod(202611, StatsPeriod.MONTHLY, 1500, 60)
        // All-time is the row whose yearMonth is 0; its two deltas add up to a count of 2, a
        // distance of 2000 and a duration of 100.
        stats.applyStatsDelta(1, 1500, 60, 0)
        assertEquals(1, stats.countSnapshots(202611))
        // On top of the reset's 1500 and 60, this delta gives the month a distance of 2000 and a
        // duration of 100, with a count of 2.
        stats.applyStatsDelta(1, 500, 40, 202611)
        stats.applyStatsDelta(1, 500, 40, 0)

        val month = stats.getGroupedStatisticsFor(StatsPeriod.MONTHLY).single()
        assertEquals("202611 2 2000 100 9000", "${month.yearMonth} ${month.count} ${month.distance} ${month.duration} ${month.maxSpeed}")
        val allTime = stats.getStatisticsFor(StatsPeriod.ALL_TIME)[0]
        assertEquals("0 2 2000 9000", "${allTime.yearMonth} ${allTime.count} ${allTime.distance} ${allTime.maxSpeed}")
        // A month whose trips were all deleted no longer shows.
        stats.applyStatsDelta(-2, -2000, -100, 202611)
        assertEquals(emptyList<Int>(), stats.getGroupedStatisticsFor(StatsPeriod.MONTHLY).map { it.yearMonth })
    }

    @Test
    fun aVersion1DatabaseIsMigratedKeepingItsTrips() = runBlocking {
        // Writes an old database file at the app's database path before the lazy db is opened, so
        // that opening it must migrate the file.
        RuntimeEnvironment.getApplication().getDatabasePath("main.db").apply { parentFile!!.mkdirs() }.let { file ->
            SQLiteDatabase.openOrCreateDatabase(file, null).use {
                it.execSQL(AppDatabase_Impl.SCHEMA[0])
                it.execSQL("INSERT INTO trips (start_date_millis, start_date_tzo, start_date_tzd, start_date_local, end_date_millis, " +
                    "end_date_tzo, end_date_tzd, distance, total_time, moving_time, moving_time_millis, idle_time, idle_time_millis, " +
                    "no_gps_time, no_gps_time_millis, max_speed, avg_speed, avg_moving_speed, state, name) " +
                    "VALUES (1, 0, 0, 202501, 2, 0, 0, 500, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 2, 'old')")
                // Sets SQLite's user_version, which is the schema version Room reads when it opens
                // the file.
                it.version = 1
            }
        }
        // The old row, with state 2 and the name old, survives the migration.
        assertEquals("old", db.tripDao.getActiveTrip()!!.name)
        // After migration the all-time row still shows a count of zero, so the old trip is not
        // counted there.
        assertEquals(listOf(0), db.statsRepository.getStatisticsFor(StatsPeriod.ALL_TIME).map { it.count })
        assertEquals(1, db.persistentMapDao.getNextTripNumberInYear(2026))
    }

    @Test
    fun yearlyTripNumbersCountUp() = runBlocking {
        val map = db.persistentMapDao
        // Each call takes the next number in the year, giving 1, 2, 3, and a new year starts again
        // at 1.
        assertEquals(listOf(1, 2, 3), List(3) { map.getNextTripNumberInYear(2026) })
        assertEquals(1, map.getNextTripNumberInYear(2027))
    }
}
