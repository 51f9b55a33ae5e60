/*
 * Keeps the TripDao passed at construction in a final field; only that DAO is stored.
 */
package app.service;

import gps.speedometer.infrastructure.room.AppDatabase;

import app.domain.trip.TripDao;

public final class ServiceHolder {
    public final TripDao tripDao;

    public ServiceHolder(TripDao tripDao, AppDatabase database) {
        this.tripDao = tripDao;
    }
}
