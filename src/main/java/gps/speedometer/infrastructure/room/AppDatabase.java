/*
 * Declares the Room database through one abstract accessor per DAO, plus the stats repository;
 * Room generates the subclass that implements these accessors.
 */
package gps.speedometer.infrastructure.room;

import app.domain.trip.TripDao;
import app.persistence.PersistentMapDao;
import app.tripdata.EventDao;
import app.tripdata.GnssEventDao;
import app.tripdata.LocationDao;
import app.tripdata.TimeEventDao;

import domain.StatsRepository;

import androidx.room.RoomDatabase;

/**
 * The trip database and its DAOs.
 */
public abstract class AppDatabase extends RoomDatabase
{
    public abstract LocationDao getLocationDao();
    public abstract GnssEventDao getGnssEventDao();
    /**
     * Obtained the same way as the DAOs, so it is backed by this same database.
     */
    public abstract StatsRepository getStatsRepository();
    public abstract TripDao getTripDao();
    public abstract TimeEventDao getTimeEventDao();
    public abstract EventDao getEventDao();
    public abstract PersistentMapDao getPersistentMapDao();
}
