/*
 * Reads a trip's location fixes and its GNSS and time events from a Room database as merged,
 * date-ordered cursors, and counts the trip's events as a suspending call. Each query method
 * builds its SQL and acquires a RoomSQLiteQuery with one slot per placeholder. It binds the trip
 * id into every UNION branch, plus a sampling step or date floor where the query needs one, and
 * passes the query to the database. The 'L', 'G' and 'T' value in the first column tells readers
 * which table a row came from. The cursors are returned open and are not closed here.
 */
package app.tripdata;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class EventDaoImpl implements EventDao {
	public final RoomDatabase database;

	public EventDaoImpl(final RoomDatabase database) {
		this.database = database;
	}

	@Override
	public Cursor queryGnssAndTimeEvents(final long tripId) {
		final String sql = "\n" +
			"\t\tSELECT 'G' record, trip_sec, date, trip_distance, value FROM gnss_events WHERE trip_id = ?\n" +
			"\t\tUNION ALL\n" +
			"\t\tSELECT 'T', trip_sec, date, trip_distance, value FROM time_events WHERE trip_id = ?\n" +
			"\t\tORDER BY date ASC";
		// The slot count must equal the number of ? placeholders, and the trip id is bound once
		// per branch because each branch filters on its own.
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
		int argIndex = 1;
		query.bindLong(argIndex++, tripId);
		query.bindLong(argIndex, tripId);
		return database.query(query, null);
	}

	@Override
	public Cursor queryAllEvents(final long tripId) {
		// UNION ALL takes its column names from the first branch, so all three branches must keep
		// the same eleven columns in the same order. Event rows put null in the location-only
		// columns, and location rows put null in value.
		final String sql = "\n" +
			"\t\tSELECT 'L' record, date, trip_sec, null value, latitude, longitude, speed, trip_distance, bearing, altitude, sat_fix FROM locations WHERE trip_id = ?\n" +
			"\t\tUNION ALL\n" +
			"\t\tSELECT 'G', date, trip_sec, value, null, null, null, trip_distance, null, null, null FROM gnss_events WHERE trip_id = ?\n" +
			"\t\tUNION ALL\n" +
			"\t\tSELECT 'T', date, trip_sec, value, null, null, null, trip_distance, null, null, null FROM time_events WHERE trip_id = ?\n" +
			"\t\tORDER BY date ASC";
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 3);
		int argIndex = 1;
		query.bindLong(argIndex++, tripId);
		query.bindLong(argIndex++, tripId);
		query.bindLong(argIndex, tripId);
		return database.query(query, null);
	}

	@Override
	public Cursor queryTimelineSampled(final long tripId, final int sampleEvery) {
		// A fix is kept when its rowid is a multiple of sampleEvery or when a GNSS or time event
		// links to it, so thinning never drops an event's position. The LEFT JOINs can produce one
		// row per matching event, and GROUP BY l.id folds them back into one row per fix. Example:
		// with sampleEvery 10, rowids 10, 20 and 30 are kept, plus an event-linked fix such as 17.
		// Event rows take their coordinates from the linked fix, or null when no fix matches.
		final String sql = "\n" +
			"\t\tSELECT 'L' record, l.trip_sec, l.date date, null value, l.latitude, l.longitude, l.speed, l.altitude\n" +
			"\t\tFROM locations l\n" +
			"\t\tLEFT JOIN gnss_events g ON g.location_id = l.id\n" +
			"\t\tLEFT JOIN time_events t ON t.location_id = l.id\n" +
			"\t\tWHERE l.trip_id = ? AND (l.rowid % ? = 0 OR g.id IS NOT NULL OR t.id IS NOT NULL)\n" +
			"\t\tGROUP BY l.id\n" +
			"\t\tUNION ALL\n" +
			"\t\t\tSELECT 'G', evt.trip_sec, evt.date, evt.value, loc.latitude, loc.longitude, null, null\n" +
			"\t\t\tFROM gnss_events evt\n" +
			"\t\t\tLEFT JOIN locations loc ON evt.location_id = loc.id\n" +
			"\t\t\tWHERE evt.trip_id = ?\n" +
			"\t\tUNION ALL\n" +
			"\t\t\tSELECT 'T', evt.trip_sec, evt.date, evt.value, loc.latitude, loc.longitude, null, null\n" +
			"\t\t\tFROM time_events evt\n" +
			"\t\t\tLEFT JOIN locations loc ON evt.location_id = loc.id\n" +
			"\t\t\tWHERE evt.trip_id = ?\n" +
			"\t\tORDER BY date ASC";
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 4);
		int argIndex = 1;
		query.bindLong(argIndex++, tripId);
		// Values are bound in placeholder order: the trip id, the step for the modulo, then the
		// trip id for each event branch.
		query.bindLong(argIndex++, sampleEvery);
		query.bindLong(argIndex++, tripId);
		query.bindLong(argIndex, tripId);
		return database.query(query, null);
	}

	@Override
	public Object countEvents(final long tripId,
							  final Continuation<? super Integer> continuation) {
		// Each table is counted separately and the two counts are summed. SUM over the two count
		// rows always yields exactly one row.
		final String sql = "\n" +
			"\t\tSELECT SUM(cnt) FROM (\n" +
			"\t\t\tSELECT count(id) cnt FROM gnss_events WHERE trip_id = ?\n" +
			"\t\t\tUNION ALL\n" +
			"\t\t\tSELECT count(id) cnt FROM time_events WHERE trip_id = ?\n" +
			"\t\t)";
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
		int argIndex = 1;
		query.bindLong(argIndex++, tripId);
		query.bindLong(argIndex, tripId);
		final CancellationSignal cancellationSignal = new CancellationSignal();
		// The false flag runs the read outside a transaction. The signal lets cancelling the
		// coroutine abort the query.
		return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				final Cursor _cursor = DBUtil.query(database, query, false, null);
				try {
					final Integer _result;
					if (_cursor.moveToFirst()) {
						final Integer _tmp;
						if (_cursor.isNull(0)) {
							_tmp = null;
						} else {
							_tmp = _cursor.getInt(0);
						}
						_result = _tmp;
					} else {
						_result = null;
					}
					return _result;
				} finally {
					_cursor.close();
					query.release();
				}
			}
		}, continuation);
	}

	@Override
	public Cursor queryEventsSince(final long tripId, final long lastDate) {
		// The date filter is inclusive, so a row dated exactly lastDate comes back again on a
		// later call that uses the same value. The six arguments alternate trip id and lastDate,
		// one pair per branch.
		final String sql = "\n" +
			"\t\tSELECT 'L' record, trip_sec, date, null value, latitude, longitude, speed, altitude\n" +
			"\t\tFROM locations\n" +
			"\t\tWHERE trip_id = ? AND date >= ?\n" +
			"\t\tUNION ALL\n" +
			"\t\t\tSELECT 'G', evt.trip_sec, evt.date, evt.value, loc.latitude, loc.longitude, null, null\n" +
			"\t\t\tFROM gnss_events evt\n" +
			"\t\t\tLEFT JOIN locations loc ON evt.location_id = loc.id\n" +
			"\t\t\tWHERE evt.trip_id = ? AND evt.date >= ?\n" +
			"\t\tUNION ALL\n" +
			"\t\t\tSELECT 'T', evt.trip_sec, evt.date, evt.value, loc.latitude, loc.longitude, null, null\n" +
			"\t\t\tFROM time_events evt\n" +
			"\t\t\tLEFT JOIN locations loc ON evt.location_id = loc.id\n" +
			"\t\t\tWHERE evt.trip_id = ? AND evt.date >= ?\n" +
			"\t\tORDER BY date ASC";
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 6);
		int argIndex = 1;
		query.bindLong(argIndex++, tripId);
		query.bindLong(argIndex++, lastDate);
		query.bindLong(argIndex++, tripId);
		query.bindLong(argIndex++, lastDate);
		query.bindLong(argIndex++, tripId);
		query.bindLong(argIndex, lastDate);
		return database.query(query, null);
	}
}
