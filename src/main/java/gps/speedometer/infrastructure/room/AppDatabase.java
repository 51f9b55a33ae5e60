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
 * The getter names do not match their return types, for example getSettingsDao returns a
 * LocationDao, so callers must choose a getter by its type and not by its name.
 */
public abstract class AppDatabase extends RoomDatabase
{
    public abstract LocationDao getSettingsDao();
    public abstract GnssEventDao getBackupDao();
    public abstract StatsRepository getSessionDao();
    public abstract TripDao getRouteDao();
    public abstract TimeEventDao getTripDao();
    public abstract EventDao getLocationDao();
    public abstract PersistentMapDao getStatisticsDao();
}
