/*
 * Writes GnssEvent rows into the gnss_events table through Room. The constructor builds the
 * insertion adapter once, and the adapter maps each entity's fields onto the seven placeholders in
 * column order. insert runs the adapter inside its own transaction as a suspending call.
 */
package app.tripdata;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class GnssEventDaoImpl implements GnssEventDao {
	public final RoomDatabase database;
	public final DatabaseConverters converters = new DatabaseConverters(0);
	public final EntityInsertionAdapter<GnssEvent> insertionAdapter;

	public GnssEventDaoImpl(final RoomDatabase database) {
		this.database = database;
		this.insertionAdapter = new EntityInsertionAdapter<GnssEvent>(database) {
			@Override
			public String createQuery() {
				// With OR ABORT, a constraint conflict makes the insert throw, so the transaction
				// is never marked successful.
				return "INSERT OR ABORT INTO `gnss_events` (`location_id`,`value`,`id`,`trip_id`,`trip_sec`,`trip_distance`,`date`) VALUES (?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement,
						  GnssEvent entity) {
				statement.bindLong(1, entity.locationId);
				// The kind is stored as its numeric code, and a missing kind is written as NULL.
				final Integer optInt = entity.kind == null ? null : entity.kind.code;
				if (optInt == null) {
					statement.bindNull(2);
				} else {
					statement.bindLong(2, optInt);
				}
				if (entity.id == null) {
					statement.bindNull(3);
				} else {
					statement.bindLong(3, entity.id);
				}
				// The converter turns the trip object into the stored trip_id, and a null result
				// is written as NULL.
				final Long tmpResult = converters.getSubscriptionId(entity.trip);
				if (tmpResult == null) {
					statement.bindNull(4);
				} else {
					statement.bindLong(4, tmpResult);
				}
				statement.bindLong(5, entity.tripSec);
				statement.bindLong(6, entity.tripDistance);
				// This reads the inherited date field rather than getDate(), which for GNSS events
				// returns time instead.
				statement.bindLong(7, entity.date);
			}
		};
		new AtomicBoolean(false);
	}

	@Override
	public Object insert(final GnssEvent event,
						 final Continuation<? super Unit> continuation) {
		return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
			@Override
			public Unit call() throws Exception {
				database.assertNotSuspendingTransaction();
				database.beginTransaction();
				try {
					insertionAdapter.insert(event);
					// Success is marked only after the insert returns, so an exception skips this
					// step and endTransaction rolls the row back.
					database.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					database.endTransaction();
				}
			}
		}, continuation);
	}
}
