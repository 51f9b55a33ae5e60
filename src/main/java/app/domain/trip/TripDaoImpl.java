/*
 * Stores trip records in a SQLite trips table through Room and reads them back, turning a
 * TripState into a row column by column and a row back into a new TripState. Each write (insert,
 * full update, icon-and-name update, delete) runs inside an explicit database transaction on
 * Room's coroutine path and suspends until it finishes. The two single-row reads map the first
 * cursor row or yield null. Both bind methods, both SQL write strings and both readers use the
 * same field-to-column pairing, so a column change has to be made in all of them. queryActiveTrips
 * instead returns a raw cursor filtered by status.
 */
package app.domain.trip;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import trip.TripIcon;
import trip.TripStatus;

/**
 * Each suspending method returns whatever CoroutinesRoom.execute gives back for its Continuation.
 * That is the usual Kotlin suspend shape seen from Java: either the finished result or the
 * coroutine suspension marker.
 */
public final class TripDaoImpl implements TripDao {
  /**
   * Every adapter, shared statement and query in this class is bound to this database, and every
   * write begins and ends its transaction on it.
   */
  public final RoomDatabase database;

  /**
   * Builds and binds the 25-column INSERT that insertTrip runs. insertAndReturnId hands back the
   * rowid of the new row.
   */
  public final EntityInsertionAdapter<TripState> insertAdapter;

  /**
   * Builds and binds the full-row UPDATE that saveTrip runs. It rewrites all 25 columns of the row
   * whose id equals the entity's tripId.
   */
  public final EntityDeletionOrUpdateAdapter<TripState> updateAdapter;

  /**
   * One compiled statement reused across updateTripInfo calls. It touches only icon and name, so
   * every other column keeps its stored value.
   */
  public final SharedSQLiteStatement updateIconAndNameStatement;

  /**
   * One compiled statement reused across deleteTrip calls to remove a single row by id.
   */
  public final SharedSQLiteStatement deleteByIdStatement;

  /**
   * Shared by both bind methods, both readers and queryActiveTrips. A status is therefore turned
   * into the same integer whether it is being stored or used as a query filter.
   */
  public final DatabaseConverters converters = new DatabaseConverters(0);

  /**
   * Only wires the adapters and statements to the database. No SQL is executed while constructing
   * this object.
   */
  public TripDaoImpl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<TripState>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // The 25 placeholders follow the column list left to right, and bind must fill them in
        // exactly that order. OR ABORT makes a constraint conflict, such as a duplicate id, throw
        // from this statement. insertTrip's transaction is then never marked successful and rolls
        // back.
        return "INSERT OR ABORT INTO `trips` (`id`,`start_date_millis`,`start_date_tzi`,`start_date_tzo`,`start_date_tzd`,`start_date_local`,`end_date_millis`,`end_date_tzi`,`end_date_tzo`,`end_date_tzd`,`distance`,`total_time`,`moving_time`,`moving_time_millis`,`idle_time`,`idle_time_millis`,`no_gps_time`,`no_gps_time_millis`,`max_speed`,`avg_speed`,`avg_moving_speed`,`state`,`icon`,`name`,`key`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fields go to columns by position, not by name. For example, startTimeZoneId goes to
      // start_date_tzi (3), startUtcOffsetMinutes to start_date_tzo (4), yearMonth to
      // start_date_local (6), lastTickMillis to end_date_millis (7), snapshotCount to total_time
      // (12), maxSpeed to max_speed (19), vehicle to icon (23), name to name (24) and unlockKey to
      // key (25). getLatest and getById read the same columns back into the same fields.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final TripState entity) {
        // A null tripId is written as NULL, which lets SQLite choose the id when the column is an
        // integer primary key. A non-null tripId is stored as given, and a clash with an existing
        // row aborts the insert.
        if (entity.tripId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.tripId);
        }
        statement.bindLong(2, entity.startMillis);
        if (entity.startTimeZoneId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.startTimeZoneId);
        }
        statement.bindLong(4, entity.startUtcOffsetMinutes);
        // Booleans are stored as integers. For example, true binds 1 and false binds 0; the
        // readers later treat any nonzero value as true.
        final int _tmp = entity.startDaylightSaving ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindLong(6, entity.yearMonth);
        statement.bindLong(7, entity.lastTickMillis);
        if (entity.timeZoneId == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.timeZoneId);
        }
        statement.bindLong(9, entity.utcOffsetMinutes);
        final int _tmp_1 = entity.daylightSaving ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        statement.bindLong(11, entity.distanceHundredths);
        statement.bindLong(12, entity.snapshotCount);
        statement.bindLong(13, entity.movingSeconds);
        statement.bindLong(14, entity.movingTimeMillis);
        statement.bindLong(15, entity.idleSeconds);
        statement.bindLong(16, entity.idleTimeMillis);
        statement.bindLong(17, entity.noGpsSeconds);
        statement.bindLong(18, entity.noGpsTimeMillis);
        statement.bindLong(19, entity.maxSpeed);
        statement.bindLong(20, entity.averageSpeed);
        statement.bindLong(21, entity.averageMovingSpeed);
        // The converter returns a boxed Integer. When it returns null the state column gets NULL
        // instead of a number, and the same check guards the icon column below.
        final Integer _tmp_2 = converters.fromTripStatus(entity.state);
        if (_tmp_2 == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, _tmp_2);
        }
        final Integer _tmp_3 = converters.fromTripIcon(entity.vehicle);
        if (_tmp_3 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_3);
        }
        // Android's bindString does not accept null, so each nullable string is checked first and
        // written as NULL explicitly when absent.
        if (entity.name == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.name);
        }
        if (entity.unlockKey == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.unlockKey);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<TripState>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw. The SET list rewrites every column, id
        // included, and the row is chosen by the 26th placeholder.
        return "UPDATE OR ABORT `trips` SET `id` = ?,`start_date_millis` = ?,`start_date_tzi` = ?,`start_date_tzo` = ?,`start_date_tzd` = ?,`start_date_local` = ?,`end_date_millis` = ?,`end_date_tzi` = ?,`end_date_tzo` = ?,`end_date_tzd` = ?,`distance` = ?,`total_time` = ?,`moving_time` = ?,`moving_time_millis` = ?,`idle_time` = ?,`idle_time_millis` = ?,`no_gps_time` = ?,`no_gps_time_millis` = ?,`max_speed` = ?,`avg_speed` = ?,`avg_moving_speed` = ?,`state` = ?,`icon` = ?,`name` = ?,`key` = ? WHERE `id` = ?";
      }

      // Binds positions 1 to 25 in the same order as the insert adapter. It then binds tripId a
      // second time at position 26 for the WHERE clause, so the row keeps its id when the entity's
      // id is unchanged.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final TripState entity) {
        if (entity.tripId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.tripId);
        }
        statement.bindLong(2, entity.startMillis);
        if (entity.startTimeZoneId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.startTimeZoneId);
        }
        statement.bindLong(4, entity.startUtcOffsetMinutes);
        final int _tmp = entity.startDaylightSaving ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindLong(6, entity.yearMonth);
        statement.bindLong(7, entity.lastTickMillis);
        if (entity.timeZoneId == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.timeZoneId);
        }
        statement.bindLong(9, entity.utcOffsetMinutes);
        final int _tmp_1 = entity.daylightSaving ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        statement.bindLong(11, entity.distanceHundredths);
        statement.bindLong(12, entity.snapshotCount);
        statement.bindLong(13, entity.movingSeconds);
        statement.bindLong(14, entity.movingTimeMillis);
        statement.bindLong(15, entity.idleSeconds);
        statement.bindLong(16, entity.idleTimeMillis);
        statement.bindLong(17, entity.noGpsSeconds);
        statement.bindLong(18, entity.noGpsTimeMillis);
        statement.bindLong(19, entity.maxSpeed);
        statement.bindLong(20, entity.averageSpeed);
        statement.bindLong(21, entity.averageMovingSpeed);
        final Integer _tmp_2 = converters.fromTripStatus(entity.state);
        if (_tmp_2 == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, _tmp_2);
        }
        final Integer _tmp_3 = converters.fromTripIcon(entity.vehicle);
        if (_tmp_3 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_3);
        }
        if (entity.name == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.name);
        }
        if (entity.unlockKey == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.unlockKey);
        }
        // With tripId null the clause becomes WHERE id = NULL, which is never true in SQL. The
        // update then changes zero rows and raises no error.
        if (entity.tripId == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.tripId);
        }
      }
    };
    this.updateIconAndNameStatement = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder order is icon, name, id. updateTripInfo binds them as 1, 2 and 3 to match.
        final String _query = "UPDATE trips SET icon = ?, name = ? WHERE id = ?";
        return _query;
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        // Deleting an id that has no row removes zero rows and completes without error.
        final String _query = "DELETE FROM trips WHERE id = ?";
        return _query;
      }
    };
    new AtomicBoolean(false);
  }

  /**
   * The true flag tells Room this work writes, so it runs on Room's transaction dispatcher. The
   * call suspends until the insert's rowid comes back as the Long result.
   */
  @Override
  public Object insertTrip(final TripState trip, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          // Only reaching setTransactionSuccessful commits the insert. If insertAndReturnId
          // throws, that call is skipped and endTransaction in the finally block rolls back.
          final long _result = insertAdapter.insertAndReturnId(trip);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Rewrites a stored trip whole through updateAdapter inside a transaction. The affected-row
   * count from handle is dropped, so a trip with no matching row changes nothing and still returns
   * Unit normally.
   */
  @Override
  public Object saveTrip(final TripState trip, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // handle binds the entity and runs the UPDATE once. A conflict exception propagates
          // before setTransactionSuccessful, so the finally block rolls back.
          updateAdapter.handle(trip);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Changes only icon and name of one trip. icon is bound as the raw int passed in, without going
   * through the converter, so callers must supply the integer form stored in the column. A null
   * name stores NULL.
   */
  @Override
  public Object updateTripInfo(final long id, final int icon, final String name,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement. All three arguments are bound before
        // the transaction starts, and the release in finally returns the statement for the next
        // caller even if the update throws.
        final SupportSQLiteStatement _stmt = updateIconAndNameStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, icon);
        _argIndex = 2;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, name);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        database.beginTransaction();
        try {
          // executeUpdateDelete returns the number of changed rows, which is ignored here. An id
          // with no row changes nothing and the call still completes.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // Release comes after endTransaction, so the statement is not handed to another caller
          // while this transaction is still open.
          updateIconAndNameStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Removes the trip with the given id inside its own transaction and suspends until done. Only
   * rows whose id equals the argument are affected.
   */
  @Override
  public Object deleteTrip(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        int _argIndex = 1;
        // The id is bound before beginTransaction. Binding touches only the statement, not the
        // database, so the transaction covers just the DELETE.
        _stmt.bindLong(_argIndex, id);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // Releasing in finally keeps the shared statement reusable after a failed delete as well
          // as a successful one.
          deleteByIdStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns the row with the largest id, whatever its state, or null when the table is empty. For
   * example, with rows 3, 7 and 12 it returns trip 12. The false flag marks this as a read, so
   * Room does not open a transaction for it.
   */
  @Override
  public Object getActiveTrip(final Continuation<? super TripState> $completion) {
    final String _sql = "SELECT * FROM trips ORDER BY id DESC LIMIT 1";
    // RoomSQLiteQuery.acquire takes a pooled query object sized for zero arguments. The release in
    // the callable's finally returns it to the pool, so it must not be used after the callable
    // ends.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Handed to Room so that cancelling the calling coroutine can signal this work as cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<TripState>() {
      @Override
      public TripState call() throws Exception {
        // The false argument asks Room not to copy the cursor into memory. The cursor is read in
        // place and closed in the finally block below.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once, so the order of columns in SELECT * does
          // not matter. getColumnIndexOrThrow throws if a named column is missing from the table.
          final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_millis");
          final int _cursorIndexOfStartTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_tzi");
          final int _cursorIndexOfStartUtcOffsetMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_tzo");
          final int _cursorIndexOfStartDaylightSaving = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_tzd");
          final int _cursorIndexOfYearMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_local");
          final int _cursorIndexOfLastTickMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date_millis");
          final int _cursorIndexOfTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date_tzi");
          final int _cursorIndexOfUtcOffsetMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date_tzo");
          final int _cursorIndexOfDaylightSaving = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date_tzd");
          final int _cursorIndexOfDistanceHundredths = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfSnapshotCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time");
          final int _cursorIndexOfMovingSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_time");
          final int _cursorIndexOfMovingTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_time_millis");
          final int _cursorIndexOfIdleSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "idle_time");
          final int _cursorIndexOfIdleTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "idle_time_millis");
          final int _cursorIndexOfNoGpsSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "no_gps_time");
          final int _cursorIndexOfNoGpsTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "no_gps_time_millis");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_speed");
          final int _cursorIndexOfAverageMovingSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_moving_speed");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUnlockKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final TripState _result;
          // LIMIT 1 leaves at most one row. moveToFirst returns false on an empty result, and the
          // method then yields null instead of a TripState.
          if (_cursor.moveToFirst()) {
            _result = new TripState();
            final Long _tmpTripId;
            // isNull is checked first so that a NULL id comes back as a null Long rather than 0.
            // The other nullable columns below follow the same pattern.
            if (_cursor.isNull(_cursorIndexOfTripId)) {
              _tmpTripId = null;
            } else {
              _tmpTripId = _cursor.getLong(_cursorIndexOfTripId);
            }
            _result.tripId = _tmpTripId;
            final long _tmpStartMillis;
            _tmpStartMillis = _cursor.getLong(_cursorIndexOfStartMillis);
            _result.startMillis = _tmpStartMillis;
            final String _tmpStartTimeZoneId;
            if (_cursor.isNull(_cursorIndexOfStartTimeZoneId)) {
              _tmpStartTimeZoneId = null;
            } else {
              _tmpStartTimeZoneId = _cursor.getString(_cursorIndexOfStartTimeZoneId);
            }
            _result.startTimeZoneId = _tmpStartTimeZoneId;
            final short _tmpStartUtcOffsetMinutes;
            // The offset is read as a short, so only values in the short range come back
            // unchanged. A stored 40000, for instance, would read as -25536.
            _tmpStartUtcOffsetMinutes = _cursor.getShort(_cursorIndexOfStartUtcOffsetMinutes);
            _result.startUtcOffsetMinutes = _tmpStartUtcOffsetMinutes;
            final boolean _tmpStartDaylightSaving;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStartDaylightSaving);
            // Any nonzero stored integer becomes true and only 0 becomes false, which is the
            // reverse of the 1/0 written by bind.
            _tmpStartDaylightSaving = _tmp != 0;
            _result.startDaylightSaving = _tmpStartDaylightSaving;
            final int _tmpYearMonth;
            _tmpYearMonth = _cursor.getInt(_cursorIndexOfYearMonth);
            _result.yearMonth = _tmpYearMonth;
            final long _tmpLastTickMillis;
            _tmpLastTickMillis = _cursor.getLong(_cursorIndexOfLastTickMillis);
            _result.lastTickMillis = _tmpLastTickMillis;
            final String _tmpTimeZoneId;
            if (_cursor.isNull(_cursorIndexOfTimeZoneId)) {
              _tmpTimeZoneId = null;
            } else {
              _tmpTimeZoneId = _cursor.getString(_cursorIndexOfTimeZoneId);
            }
            _result.timeZoneId = _tmpTimeZoneId;
            final short _tmpUtcOffsetMinutes;
            _tmpUtcOffsetMinutes = _cursor.getShort(_cursorIndexOfUtcOffsetMinutes);
            _result.utcOffsetMinutes = _tmpUtcOffsetMinutes;
            final boolean _tmpDaylightSaving;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDaylightSaving);
            _tmpDaylightSaving = _tmp_1 != 0;
            _result.daylightSaving = _tmpDaylightSaving;
            final long _tmpDistanceHundredths;
            _tmpDistanceHundredths = _cursor.getLong(_cursorIndexOfDistanceHundredths);
            _result.distanceHundredths = _tmpDistanceHundredths;
            final int _tmpSnapshotCount;
            // The total_time column fills snapshotCount, matching bind position 12. Keep the two
            // sides in step if either one moves.
            _tmpSnapshotCount = _cursor.getInt(_cursorIndexOfSnapshotCount);
            _result.snapshotCount = _tmpSnapshotCount;
            final int _tmpMovingSeconds;
            _tmpMovingSeconds = _cursor.getInt(_cursorIndexOfMovingSeconds);
            _result.movingSeconds = _tmpMovingSeconds;
            final long _tmpMovingTimeMillis;
            _tmpMovingTimeMillis = _cursor.getLong(_cursorIndexOfMovingTimeMillis);
            _result.movingTimeMillis = _tmpMovingTimeMillis;
            final int _tmpIdleSeconds;
            _tmpIdleSeconds = _cursor.getInt(_cursorIndexOfIdleSeconds);
            _result.idleSeconds = _tmpIdleSeconds;
            final long _tmpIdleTimeMillis;
            _tmpIdleTimeMillis = _cursor.getLong(_cursorIndexOfIdleTimeMillis);
            _result.idleTimeMillis = _tmpIdleTimeMillis;
            final int _tmpNoGpsSeconds;
            _tmpNoGpsSeconds = _cursor.getInt(_cursorIndexOfNoGpsSeconds);
            _result.noGpsSeconds = _tmpNoGpsSeconds;
            final long _tmpNoGpsTimeMillis;
            _tmpNoGpsTimeMillis = _cursor.getLong(_cursorIndexOfNoGpsTimeMillis);
            _result.noGpsTimeMillis = _tmpNoGpsTimeMillis;
            final int _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getInt(_cursorIndexOfMaxSpeed);
            _result.maxSpeed = _tmpMaxSpeed;
            final int _tmpAverageSpeed;
            _tmpAverageSpeed = _cursor.getInt(_cursorIndexOfAverageSpeed);
            _result.averageSpeed = _tmpAverageSpeed;
            final int _tmpAverageMovingSpeed;
            _tmpAverageMovingSpeed = _cursor.getInt(_cursorIndexOfAverageMovingSpeed);
            _result.averageMovingSpeed = _tmpAverageMovingSpeed;
            final Integer _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getInt(_cursorIndexOfState);
            }
            // A NULL state column reaches the converter as null, and whatever the converter
            // returns for null is stored on the result as is.
            final TripStatus _tmp_2 = converters.toTripStatus(_tmpState);
            _result.state = _tmp_2;
            final Integer _tmpVehicle;
            if (_cursor.isNull(_cursorIndexOfVehicle)) {
              _tmpVehicle = null;
            } else {
              _tmpVehicle = _cursor.getInt(_cursorIndexOfVehicle);
            }
            // The icon column is decoded through the same converter instance that encoded it in
            // bind, so the integer mapping matches in both directions.
            final TripIcon _tmp_3 = converters.toTripIcon(_tmpVehicle);
            _result.vehicle = _tmp_3;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.name = _tmpName;
            final String _tmpUnlockKey;
            if (_cursor.isNull(_cursorIndexOfUnlockKey)) {
              _tmpUnlockKey = null;
            } else {
              _tmpUnlockKey = _cursor.getString(_cursorIndexOfUnlockKey);
            }
            _result.unlockKey = _tmpUnlockKey;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query sit in finally, so both happen even
          // if a column lookup or converter call throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns the trip whose id equals the argument, or null if there is none. Only the first
   * matching row is mapped, using the same column-to-field mapping as getActiveTrip.
   */
  @Override
  public Object getTripById(final long id, final Continuation<? super TripState> $completion) {
    final String _sql = "SELECT * FROM trips WHERE id = ?";
    // The pooled query is sized for one argument. The id is bound here, before execute, and the
    // callable captures the already-bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<TripState>() {
      @Override
      public TripState call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_millis");
          final int _cursorIndexOfStartTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_tzi");
          final int _cursorIndexOfStartUtcOffsetMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_tzo");
          final int _cursorIndexOfStartDaylightSaving = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_tzd");
          final int _cursorIndexOfYearMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date_local");
          final int _cursorIndexOfLastTickMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date_millis");
          final int _cursorIndexOfTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date_tzi");
          final int _cursorIndexOfUtcOffsetMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date_tzo");
          final int _cursorIndexOfDaylightSaving = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date_tzd");
          final int _cursorIndexOfDistanceHundredths = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfSnapshotCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time");
          final int _cursorIndexOfMovingSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_time");
          final int _cursorIndexOfMovingTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_time_millis");
          final int _cursorIndexOfIdleSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "idle_time");
          final int _cursorIndexOfIdleTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "idle_time_millis");
          final int _cursorIndexOfNoGpsSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "no_gps_time");
          final int _cursorIndexOfNoGpsTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "no_gps_time_millis");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_speed");
          final int _cursorIndexOfAverageMovingSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_moving_speed");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUnlockKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final TripState _result;
          // An id with no row leaves the cursor empty, so moveToFirst fails and the method returns
          // null.
          if (_cursor.moveToFirst()) {
            _result = new TripState();
            final Long _tmpTripId;
            if (_cursor.isNull(_cursorIndexOfTripId)) {
              _tmpTripId = null;
            } else {
              _tmpTripId = _cursor.getLong(_cursorIndexOfTripId);
            }
            _result.tripId = _tmpTripId;
            final long _tmpStartMillis;
            _tmpStartMillis = _cursor.getLong(_cursorIndexOfStartMillis);
            _result.startMillis = _tmpStartMillis;
            final String _tmpStartTimeZoneId;
            if (_cursor.isNull(_cursorIndexOfStartTimeZoneId)) {
              _tmpStartTimeZoneId = null;
            } else {
              _tmpStartTimeZoneId = _cursor.getString(_cursorIndexOfStartTimeZoneId);
            }
            _result.startTimeZoneId = _tmpStartTimeZoneId;
            final short _tmpStartUtcOffsetMinutes;
            _tmpStartUtcOffsetMinutes = _cursor.getShort(_cursorIndexOfStartUtcOffsetMinutes);
            _result.startUtcOffsetMinutes = _tmpStartUtcOffsetMinutes;
            final boolean _tmpStartDaylightSaving;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStartDaylightSaving);
            _tmpStartDaylightSaving = _tmp != 0;
            _result.startDaylightSaving = _tmpStartDaylightSaving;
            final int _tmpYearMonth;
            _tmpYearMonth = _cursor.getInt(_cursorIndexOfYearMonth);
            _result.yearMonth = _tmpYearMonth;
            final long _tmpLastTickMillis;
            _tmpLastTickMillis = _cursor.getLong(_cursorIndexOfLastTickMillis);
            _result.lastTickMillis = _tmpLastTickMillis;
            final String _tmpTimeZoneId;
            if (_cursor.isNull(_cursorIndexOfTimeZoneId)) {
              _tmpTimeZoneId = null;
            } else {
              _tmpTimeZoneId = _cursor.getString(_cursorIndexOfTimeZoneId);
            }
            _result.timeZoneId = _tmpTimeZoneId;
            final short _tmpUtcOffsetMinutes;
            _tmpUtcOffsetMinutes = _cursor.getShort(_cursorIndexOfUtcOffsetMinutes);
            _result.utcOffsetMinutes = _tmpUtcOffsetMinutes;
            final boolean _tmpDaylightSaving;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDaylightSaving);
            // Same decoding as on the start side: 0 reads as false and any other value as true.
            _tmpDaylightSaving = _tmp_1 != 0;
            _result.daylightSaving = _tmpDaylightSaving;
            final long _tmpDistanceHundredths;
            _tmpDistanceHundredths = _cursor.getLong(_cursorIndexOfDistanceHundredths);
            _result.distanceHundredths = _tmpDistanceHundredths;
            final int _tmpSnapshotCount;
            _tmpSnapshotCount = _cursor.getInt(_cursorIndexOfSnapshotCount);
            _result.snapshotCount = _tmpSnapshotCount;
            final int _tmpMovingSeconds;
            _tmpMovingSeconds = _cursor.getInt(_cursorIndexOfMovingSeconds);
            _result.movingSeconds = _tmpMovingSeconds;
            final long _tmpMovingTimeMillis;
            _tmpMovingTimeMillis = _cursor.getLong(_cursorIndexOfMovingTimeMillis);
            _result.movingTimeMillis = _tmpMovingTimeMillis;
            final int _tmpIdleSeconds;
            _tmpIdleSeconds = _cursor.getInt(_cursorIndexOfIdleSeconds);
            _result.idleSeconds = _tmpIdleSeconds;
            final long _tmpIdleTimeMillis;
            _tmpIdleTimeMillis = _cursor.getLong(_cursorIndexOfIdleTimeMillis);
            _result.idleTimeMillis = _tmpIdleTimeMillis;
            final int _tmpNoGpsSeconds;
            _tmpNoGpsSeconds = _cursor.getInt(_cursorIndexOfNoGpsSeconds);
            _result.noGpsSeconds = _tmpNoGpsSeconds;
            final long _tmpNoGpsTimeMillis;
            _tmpNoGpsTimeMillis = _cursor.getLong(_cursorIndexOfNoGpsTimeMillis);
            _result.noGpsTimeMillis = _tmpNoGpsTimeMillis;
            final int _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getInt(_cursorIndexOfMaxSpeed);
            _result.maxSpeed = _tmpMaxSpeed;
            final int _tmpAverageSpeed;
            _tmpAverageSpeed = _cursor.getInt(_cursorIndexOfAverageSpeed);
            _result.averageSpeed = _tmpAverageSpeed;
            final int _tmpAverageMovingSpeed;
            _tmpAverageMovingSpeed = _cursor.getInt(_cursorIndexOfAverageMovingSpeed);
            _result.averageMovingSpeed = _tmpAverageMovingSpeed;
            final Integer _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getInt(_cursorIndexOfState);
            }
            // Status is decoded through the shared converter. A NULL column passes null into
            // toTripStatus, and the result is kept as returned.
            final TripStatus _tmp_2 = converters.toTripStatus(_tmpState);
            _result.state = _tmp_2;
            final Integer _tmpVehicle;
            if (_cursor.isNull(_cursorIndexOfVehicle)) {
              _tmpVehicle = null;
            } else {
              _tmpVehicle = _cursor.getInt(_cursorIndexOfVehicle);
            }
            final TripIcon _tmp_3 = converters.toTripIcon(_tmpVehicle);
            _result.vehicle = _tmp_3;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.name = _tmpName;
            final String _tmpUnlockKey;
            if (_cursor.isNull(_cursorIndexOfUnlockKey)) {
              _tmpUnlockKey = null;
            } else {
              _tmpUnlockKey = _cursor.getString(_cursorIndexOfUnlockKey);
            }
            _result.unlockKey = _tmpUnlockKey;
          } else {
            _result = null;
          }
          // The result is built in full before the finally block closes the cursor. No field is
          // read from the cursor after it is closed.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Runs synchronously on the caller's thread and returns a live cursor, not a mapped object. The
   * caller owns that cursor and must close it. Only the seven listed columns are present in it.
   */
  @NonNull
  @Override
  public Cursor queryActiveTrips(@NonNull final TripStatus targetState) {
    // Aliasing id as _id gives the cursor the column name Android's CursorAdapter requires. SQLite
    // accepts the alias in ORDER BY, so rows come out with the highest id first.
    final String _sql = "SELECT id as _id, start_date_millis, start_date_tzi, distance, total_time, icon, name FROM trips WHERE state = ? ORDER by _id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The filter goes through the same converter used on write, so it compares against stored
    // integers. If the converter returns null, NULL is bound, and state = NULL matches no row,
    // giving an empty cursor.
    final Integer _tmp = converters.fromTripStatus(targetState);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // The query runs directly on the database with no cancellation signal. The resulting cursor is
    // returned without being read, copied or closed here.
    return database.query(_statement, null);
  }
}
