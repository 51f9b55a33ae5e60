package app.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.period.StatsPeriod;
import gps.speedometer.infrastructure.room.AppDatabase_Impl;

/**
 * Brings a version 1 database to version 2: creates the tables and indexes it lacks and the
 * all-time statistics row that the statistics code only ever updates.
 */
public final class DatabaseMigration extends Migration {

    public DatabaseMigration() {
        super(1, AppDatabase_Impl.VERSION);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Every statement of the current schema runs on a version 1 database, so each must
        // tolerate tables and indexes that already exist.
        for (String sql : AppDatabase_Impl.SCHEMA) {
            database.execSQL(sql);
        }
        // INSERT OR IGNORE leaves an existing all-time row and its totals untouched.
        database.execSQL("INSERT OR IGNORE INTO stats (sequence, period, trips, distance, moving_time) VALUES (?, ?, ?, ?, ?)",
            new Object[] {0, StatsPeriod.ALL_TIME.id, 0, 0, 0});
    }
}
