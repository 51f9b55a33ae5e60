/*
 * Stores and reads one trip's GPS fixes in the locations table. Inserts go through an adapter
 * built in the constructor and run in a transaction that returns the new row id. The read methods
 * either return raw cursors (fix lists, a sampled list, min/max stats) or run as suspending calls
 * that map the first row to a count or a TripLocation. Column values keep TripLocation's integer
 * encodings: coordinates scaled by 10^7, speed offset by Short.MIN_VALUE, and altitude in
 * hundredths. Cursor readers must decode them the same way the getters do.
 */
package app.tripdata;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import gps.speedometer.infrastructure.billing.GoogleSubscriptionService;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.Continuation;

public final class LocationDaoImpl implements LocationDao {
	public final RoomDatabase database;
	public final DatabaseConverters converters = new DatabaseConverters(0);
	public final EntityInsertionAdapter<TripLocation> insertionAdapter;

	public LocationDaoImpl(final RoomDatabase database) {
		this.database = database;
		this.insertionAdapter = new EntityInsertionAdapter<TripLocation>(database) {
			@Override
			public String createQuery() {
				return "INSERT OR ABORT INTO `locations` (`latitude`,`longitude`,`speed`,`bearing`,`altitude`,`sat_fix`,`id`,`trip_id`,`trip_sec`,`trip_distance`,`date`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement,
						  TripLocation entity) {
				// Coordinates and speed are written as their stored integers without conversion.
				// Bearing, altitude, satFix and id are nullable and are bound as NULL when absent.
				statement.bindLong(1, entity.latitudeE7);
				statement.bindLong(2, entity.longitudeE7);
				statement.bindLong(3, entity.speedMilli);
				if (entity.bearing == null) {
					statement.bindNull(4);
				} else {
					statement.bindLong(4, entity.bearing);
				}
				if (entity.altitude == null) {
					statement.bindNull(5);
				} else {
					statement.bindLong(5, entity.altitude);
				}
				if (entity.satFix == null) {
					statement.bindNull(6);
				} else {
					statement.bindLong(6, entity.satFix);
				}
				if (entity.id == null) {
					statement.bindNull(7);
				} else {
					statement.bindLong(7, entity.id);
				}
				// The trip object becomes its stored trip_id through the converter.
				final Long tmpResult = converters.getSubscriptionId(entity.trip);
				if (tmpResult == null) {
					statement.bindNull(8);
				} else {
					statement.bindLong(8, tmpResult);
				}
				statement.bindLong(9, entity.tripSec);
				statement.bindLong(10, entity.tripDistance);
				statement.bindLong(11, entity.date);
			}
		};
		new AtomicBoolean(false);
	}

	@Override
	public Cursor queryLocations(final long tripId, final long lastDate) {
		// Rows are ordered by id rather than by date, so they come back in id order even if dates
		// arrive out of sequence. The date filter is inclusive.
		final String sql = "SELECT 'L' record, trip_sec, date, speed, altitude FROM locations WHERE trip_id = ? AND date >= ? ORDER by id ASC";
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
		int argIndex = 1;
		query.bindLong(argIndex++, tripId);
		query.bindLong(argIndex, lastDate);
		return database.query(query, null);
	}

	@Override
	public Cursor queryLocationStats(final long tripId, final long lastDate) {
		// Aggregates always return one row; when no fixes match, all four values are NULL. MIN and
		// MAX skip NULL altitudes. The speed extremes come back in the offset form and need the
		// same decoding as getSpeed.
		final String sql = "SELECT MIN(speed), MAX(speed), MIN(altitude), MAX(altitude) FROM locations " +
			"WHERE trip_id = ? AND date >= ?";
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
		int argIndex = 1;
		query.bindLong(argIndex++, tripId);
		query.bindLong(argIndex, lastDate);
		return database.query(query, null);
	}

	@Override
	public Object insert(final TripLocation loc,
						 final Continuation<? super Long> continuation) {
		return CoroutinesRoom.execute(database, true, new Callable<Long>() {
			@Override
			public Long call() throws Exception {
				database.assertNotSuspendingTransaction();
				database.beginTransaction();
				try {
					// insertAndReturnId gives the SQLite row id of the new fix. If the insert
					// throws, the transaction is rolled back and no id is returned.
					final Long result = insertionAdapter.insertAndReturnId(loc);
					database.setTransactionSuccessful();
					return result;
				} finally {
					database.endTransaction();
				}
			}
		}, continuation);
	}

	@Override
	public Object countLocations(final long tripId,
								 final Continuation<? super Integer> continuation) {
		// count(id) counts only rows whose id is not NULL.
		final String sql = "SELECT count(id) FROM locations WHERE trip_id = ?";
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
		int argIndex = 1;
		query.bindLong(argIndex, tripId);
        final CancellationSignal cancellationSignal = new CancellationSignal();
		return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, query, false, null);
                try {
                    final Integer _result;
                    // A count query always yields one row, so the null branches only guard the
                    // mapping.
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
	public Cursor queryLocationsSampled(final long tripId, final int sampleEvery) {
		// rowid is numbered across the whole table, not per trip, so which of a trip's fixes are
		// kept depends on global row ids. For example, step 5 keeps rowids 5, 10 and 15. Unlike
		// the timeline query in EventDaoImpl, this query does not keep fixes linked to events.
		final String sql = "SELECT 'L' record, trip_sec, date, speed, altitude FROM locations WHERE trip_id = ? AND rowid % ? = 0 ORDER by id ASC";
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
		int argIndex = 1;
		query.bindLong(argIndex++, tripId);
		query.bindLong(argIndex, sampleEvery);
		return database.query(query, null);
	}

	@Override
	public Object getLastLocation(final long tripId,
								  final Continuation<? super TripLocation> continuation) {
		// This returns the latest fix by date; among fixes with equal dates, LIMIT 1 returns just
		// one of them.
		final String sql = "SELECT * FROM locations WHERE trip_id = ? ORDER by date DESC LIMIT 1";
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
		int argIndex = 1;
		query.bindLong(argIndex, tripId);
        final CancellationSignal cancellationSignal = new CancellationSignal();
		return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<TripLocation>() {
            @Override
            public TripLocation call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, query, false, null);
                try {
                    // SELECT * gives no guaranteed column order, so each index is looked up by
                    // name, and the lookup throws if a column is missing.
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
                    final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
                    final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
                    final int _cursorIndexOfSatFix = CursorUtil.getColumnIndexOrThrow(_cursor, "sat_fix");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
                    final int _cursorIndexOfTripSec = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_sec");
                    final int _cursorIndexOfTripDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_distance");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final TripLocation _result;
                    // A trip with no fixes gives an empty cursor, and the method then returns null
                    // instead of throwing.
                    if (_cursor.moveToFirst()) {
                        _result = new TripLocation();
                        _result.latitudeE7 = _cursor.getInt(_cursorIndexOfLatitude);
                        _result.longitudeE7 = _cursor.getInt(_cursorIndexOfLongitude);
                        _result.speedMilli = _cursor.getInt(_cursorIndexOfSpeed);
                        if (_cursor.isNull(_cursorIndexOfBearing)) {
                            _result.bearing = null;
                        } else {
                            _result.bearing = _cursor.getShort(_cursorIndexOfBearing);
                        }
                        if (_cursor.isNull(_cursorIndexOfAltitude)) {
                            _result.altitude = null;
                        } else {
                            _result.altitude = _cursor.getInt(_cursorIndexOfAltitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfSatFix)) {
                            _result.satFix = null;
                        } else {
                            _result.satFix = _cursor.getShort(_cursorIndexOfSatFix);
                        }
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _result.id = null;
                        } else {
                            _result.id = _cursor.getLong(_cursorIndexOfId);
                        }
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfTripId)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfTripId);
                        }
                        // The trip object is rebuilt from the stored trip_id, and it stays null
                        // when that column is NULL.
                        final GoogleSubscriptionService _tmpTrip = _tmp == null
							? null : new GoogleSubscriptionService(_tmp);
                        _result.trip = _tmpTrip;
                        _result.tripSec = _cursor.getInt(_cursorIndexOfTripSec);
                        _result.tripDistance = _cursor.getLong(_cursorIndexOfTripDistance);
                        // distance is not a column, so it keeps its default of zero on loaded
                        // fixes.
                        _result.date = _cursor.getLong(_cursorIndexOfDate);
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
}
