package app.tripdata;

import b1.i_2;
import b1.m_2;
import b1.s_2;

import e1.e_2;

import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class GnssEventDaoImpl implements GnssEventDao {
	public final s_2 database;
	public final DatabaseConverters converters = new DatabaseConverters(0);
	public final m_2<GnssEvent> insertionAdapter;

	public GnssEventDaoImpl(final s_2 database) {
		this.database = database;
		this.insertionAdapter = new m_2<GnssEvent>(database) {
			@Override
			public String c() {
				// The placeholder order here must match the bind indexes used in e below, one to
				// seven.
				return "INSERT OR ABORT INTO `gnss_events` (`location_id`,`value`,`id`,`trip_id`,`trip_sec`,`trip_distance`,`date`) VALUES (?,?,?,?,?,?,?)";
			}

			@Override
			public void e(e_2 statement,
						  GnssEvent entity) {
				statement.m(1, entity.locationId);
				// A null kind is written as SQL NULL rather than a code, so the column must allow
				// nulls.
				final Integer optInt = entity.kind == null ? null : entity.kind.code;
				if (optInt == null) {
					statement.z(2);
				} else {
					statement.m(2, optInt);
				}
				if (entity.id == null) {
					statement.z(3);
				} else {
					statement.m(3, entity.id);
				}
				// The trip is stored by its numeric id; a null trip or a null id both bind NULL.
				final Long tmpResult = converters.getSubscriptionId(entity.trip);
				if (tmpResult == null) {
					statement.z(4);
				} else {
					statement.m(4, tmpResult);
				}
				statement.m(5, entity.tripSec);
				statement.m(6, entity.tripDistance);
				statement.m(7, entity.date);
			}
		};
		new AtomicBoolean(false);
	}

	@Override
	public Object insert(final GnssEvent event,
						 final Continuation<? super Unit> continuation) {
		return i_2.b(database, true, new Callable<Unit>() {
			@Override
			public Unit call() throws Exception {
				// The transaction is begun before the insert and always ended in finally; without
				// the success mark the insert is rolled back.
				database.a();
				database.i();
				try {
					insertionAdapter.f(event);
					// Marked successful only after the insert returns, so an abort from the insert
					// discards the row.
					database.m();
					return Unit.INSTANCE;
				} finally {
					database.j();
				}
			}
		}, continuation);
	}
}
