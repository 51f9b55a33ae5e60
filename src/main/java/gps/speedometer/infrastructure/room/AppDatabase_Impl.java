/*
 * Builds the app's SQLite database for Room. createOpenHelper hands Room a delegate that creates
 * the schema from SCHEMA, drops or checks the tables listed in TABLES, and turns on foreign keys
 * each time the database opens. TABLES also feeds the invalidation tracker and clearAllTables, so
 * each table must be named there as well as created in SCHEMA. Each DAO getter builds its DAO on
 * first use, passing this database, and returns the same instance afterwards.
 */
package gps.speedometer.infrastructure.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.domain.trip.TripDao;
import app.domain.trip.TripDaoImpl;
import app.persistence.PersistentMapDao;
import app.persistence.PersistentMapDaoImpl;
import app.tripdata.EventDao;
import app.tripdata.EventDaoImpl;
import app.tripdata.GnssEventDao;
import app.tripdata.GnssEventDaoImpl;
import app.tripdata.LocationDao;
import app.tripdata.LocationDaoImpl;
import app.tripdata.TimeEventDao;
import app.tripdata.TimeEventDaoImpl;

import domain.StatsRepository;
import domain.StatsRepositoryImpl;

import java.util.HashMap;
import java.util.Set;

/**
 * The Room implementation of AppDatabase, found by name when the database is built.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Given to the delegate as the schema version and built into the identity string passed to
     * RoomOpenHelper, so raising it changes both.
     */
    public static final int VERSION = 2;

    /**
     * These names drive dropping, validation, invalidation tracking and clearing.
     */
    private static final String[] TABLES = {"trips", "locations", "gnss_events", "time_events", "stats", "key_values"};

    /**
     * The whole schema. DatabaseMigration runs it on an older database too, so each statement
     * leaves existing tables and indexes as they are.
     */
    public static final String[] SCHEMA = {
        "CREATE TABLE IF NOT EXISTS `trips` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `start_date_millis` INTEGER NOT NULL, `start_date_tzi` TEXT, `start_date_tzo` INTEGER NOT NULL, `start_date_tzd` INTEGER NOT NULL, `start_date_local` INTEGER NOT NULL, `end_date_millis` INTEGER NOT NULL, `end_date_tzi` TEXT, `end_date_tzo` INTEGER NOT NULL, `end_date_tzd` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `total_time` INTEGER NOT NULL, `moving_time` INTEGER NOT NULL, `moving_time_millis` INTEGER NOT NULL, `idle_time` INTEGER NOT NULL, `idle_time_millis` INTEGER NOT NULL, `no_gps_time` INTEGER NOT NULL, `no_gps_time_millis` INTEGER NOT NULL, `max_speed` INTEGER NOT NULL, `avg_speed` INTEGER NOT NULL, `avg_moving_speed` INTEGER NOT NULL, `state` INTEGER, `icon` INTEGER, `name` TEXT, `key` TEXT)",
        "CREATE INDEX IF NOT EXISTS `index_trips_state` ON `trips` (`state`)",
        "CREATE TABLE IF NOT EXISTS `locations` (`latitude` INTEGER NOT NULL, `longitude` INTEGER NOT NULL, `speed` INTEGER NOT NULL, `bearing` INTEGER, `altitude` INTEGER, `sat_fix` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `trip_id` INTEGER, `trip_sec` INTEGER NOT NULL, `trip_distance` INTEGER NOT NULL, `date` INTEGER NOT NULL, FOREIGN KEY(`trip_id`) REFERENCES `trips`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)",
        "CREATE INDEX IF NOT EXISTS `index_locations_trip_id` ON `locations` (`trip_id`)",
        "CREATE TABLE IF NOT EXISTS `gnss_events` (`location_id` INTEGER NOT NULL, `value` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `trip_id` INTEGER, `trip_sec` INTEGER NOT NULL, `trip_distance` INTEGER NOT NULL, `date` INTEGER NOT NULL, FOREIGN KEY(`trip_id`) REFERENCES `trips`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)",
        "CREATE INDEX IF NOT EXISTS `index_gnss_events_trip_id` ON `gnss_events` (`trip_id`)",
        "CREATE INDEX IF NOT EXISTS `index_gnss_events_location_id` ON `gnss_events` (`location_id`)",
        "CREATE TABLE IF NOT EXISTS `time_events` (`location_id` INTEGER NOT NULL, `value` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `trip_id` INTEGER, `trip_sec` INTEGER NOT NULL, `trip_distance` INTEGER NOT NULL, `date` INTEGER NOT NULL, FOREIGN KEY(`trip_id`) REFERENCES `trips`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)",
        "CREATE INDEX IF NOT EXISTS `index_time_events_trip_id` ON `time_events` (`trip_id`)",
        "CREATE INDEX IF NOT EXISTS `index_time_events_location_id` ON `time_events` (`location_id`)",
        "CREATE TABLE IF NOT EXISTS `stats` (`sequence` INTEGER PRIMARY KEY NOT NULL, `period` INTEGER NOT NULL, `trips` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `moving_time` INTEGER NOT NULL)",
        "CREATE TABLE IF NOT EXISTS `key_values` (`key` TEXT PRIMARY KEY NOT NULL, `value` TEXT)"
    };

    /**
     * Each DAO is made on first request; volatile lets the unsynchronized first check in its
     * getter see a DAO built on another thread.
     */
    private volatile LocationDao locationDao;
    private volatile GnssEventDao gnssEventDao;
    private volatile StatsRepository statsRepository;
    private volatile TripDao tripDao;
    private volatile TimeEventDao timeEventDao;
    private volatile EventDao eventDao;
    private volatile PersistentMapDao persistentMapDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Room's hooks for creating, dropping, opening and validating the schema.
        final RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(VERSION) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                // Statements run in array order, so each table is created before its indexes.
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                // IF EXISTS lets this run when some tables were never made; a table left out of
                // TABLES would not be dropped.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            // Nothing beyond createAllTables is needed on first creation.
            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // Stores the open database in Room's field so the base class works with this
                // connection.
                mDatabase = db;
                // Deleting a trip deletes its locations and events through the foreign keys.
                db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up change tracking for the tables in TABLES, so observers of queries on
                // them are told of writes.
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Only presence is checked: TableInfo reads no columns for an absent table, and
                // the first such table fails validation with its name. Column types are not
                // compared.
                for (String table : TABLES) {
                    if (TableInfo.read(db, table).columns.isEmpty()) {
                        return new RoomOpenHelper.ValidationResult(false, "missing table " + table);
                    }
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        // The helper opens the file named in Room's configuration. The string after the delegate
        // is the identity that RoomOpenHelper stores in the database and compares on each open.
        final SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration
            .builder(configuration.context)
            .name(configuration.name)
            .callback(new RoomOpenHelper(configuration, delegate, "speedometer-" + VERSION))
            .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty; tracking covers the tables
        // in TABLES.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Rows are deleted, not tables, in one transaction: either every table is emptied or, if a
        // statement throws, endTransaction rolls all of it back. SQLite keeps AUTOINCREMENT
        // counters, so new ids continue after the old ones.
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public LocationDao getLocationDao() {
        // Double-checked: the lock is taken only while the DAO is still null, and the second check
        // stops two threads from each building one.
        if (locationDao == null) {
            synchronized (this) {
                if (locationDao == null) locationDao = new LocationDaoImpl(this);
            }
        }
        return locationDao;
    }

    @Override
    public GnssEventDao getGnssEventDao() {
        if (gnssEventDao == null) {
            synchronized (this) {
                if (gnssEventDao == null) gnssEventDao = new GnssEventDaoImpl(this);
            }
        }
        return gnssEventDao;
    }

    @Override
    public StatsRepository getStatsRepository() {
        if (statsRepository == null) {
            synchronized (this) {
                // StatsRepositoryImpl is handed this database and issues its own SQL on the stats
                // and trips tables.
                if (statsRepository == null) statsRepository = new StatsRepositoryImpl(this);
            }
        }
        return statsRepository;
    }

    @Override
    public TripDao getTripDao() {
        if (tripDao == null) {
            synchronized (this) {
                if (tripDao == null) tripDao = new TripDaoImpl(this);
            }
        }
        return tripDao;
    }

    @Override
    public TimeEventDao getTimeEventDao() {
        if (timeEventDao == null) {
            synchronized (this) {
                if (timeEventDao == null) timeEventDao = new TimeEventDaoImpl(this);
            }
        }
        return timeEventDao;
    }

    @Override
    public EventDao getEventDao() {
        if (eventDao == null) {
            synchronized (this) {
                if (eventDao == null) eventDao = new EventDaoImpl(this);
            }
        }
        return eventDao;
    }

    /**
     * A new DAO getter follows the same pattern; its table also needs a SCHEMA statement and a
     * TABLES entry.
     */
    @Override
    public PersistentMapDao getPersistentMapDao() {
        if (persistentMapDao == null) {
            synchronized (this) {
                if (persistentMapDao == null) persistentMapDao = new PersistentMapDaoImpl(this);
            }
        }
        return persistentMapDao;
    }
}
