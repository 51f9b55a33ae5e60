/*
 * Receives GPS fixes on the main looper, at most once a second, and turns each accepted one into
 * an asynchronous trip update. Each location passes gates in order: mock fixes, the very first
 * fix, and any fix arriving while the trip is initialized but not yet saved are dropped. A
 * surviving fix refreshes the GnssListener freshness time and is matched against the app recording
 * state. It then gets a satellites-in-fix value and is handed with a corrected timestamp to
 * LocationUpdateCoroutine. The boolean fields carry this state across callbacks.
 */
package app.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import app.core.AppContainer;
import app.domain.trip.TripTracker;
import logging.Logger;
import app.trip.TripApplicationService;
import app.tripevent.TimeEventRepresentation;
import gps.speedometer.infrastructure.android.TripAndroidService;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.sync.MutexKt;

public final class LocationTracker {
    public final LocationManager locationManager;
    public final TripAndroidService.TripTimer serviceCallback;
    public final GnssListener satelliteTracker;
    public final TripApplicationService tripService;
    public final LocationListener listener;

    // Runtime states
    public boolean firstLocationSkipped;
    /**
     * Set just before the first update coroutine is launched; while tripSaved stays false after
     * that, every later location is dropped.
     */
    public boolean tripInitialized;
    public boolean tripSaved;
    public boolean pendingStart;
    public TimeEventRepresentation pendingTimeEvent;

    public LocationTracker(
            LocationManager locationManager,
            TripAndroidService.TripTimer serviceCallback,
            GnssListener satelliteTracker,
            TripApplicationService tripService) {
        this.locationManager = locationManager;
        this.serviceCallback = serviceCallback;
        this.satelliteTracker = satelliteTracker;
        this.tripService = tripService;
        this.listener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(final Location locationReceived) {
                // Taken once, so the clock correction and the freshness time stored below use the
                // same instant.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // The timestamp passed on comes from correcting wall time against elapsed
                // realtime, not from the fix's own time.
                long newTimestamp = AppContainer.clock
                        .correctTime(System.currentTimeMillis(), elapsedRealtime);

                Logger.INSTANCE.debug("Received new location with orig date [%d] and " +
                                "assigned monotonic date: [%d]. Difference: [%d]",
                        locationReceived.getTime(),
                        newTimestamp,
                        newTimestamp - locationReceived.getTime());

                // Mock locations are ignored
                boolean isMockLocation = locationReceived.isFromMockProvider();
                if (isMockLocation) {
                    return;
                }

                // Avoid including possibly erroneous/inaccurate first location
                if (!firstLocationSkipped) {
                    Logger.INSTANCE.warn("Skipping first, possibly inaccurate location [%d].", newTimestamp);
                    firstLocationSkipped = true;
                    return;
                }

                // Don't process incoming locations until the trip is saved
                if (tripInitialized && !tripSaved) {
                    Logger.INSTANCE.warn("Ignoring location [%d]. The initial location " +
                            "must be saved in DB first as this also initializes the whole trip.", newTimestamp);
                    return;
                }

                // Set before the recording-state check, so fixes dropped by the default branch
                // still keep currentFixQuality's freshness test passing; mock and first fixes do
                // not refresh it.
                satelliteTracker.lastLocationTime = elapsedRealtime;
                // Mutable holders passed into the coroutine object; both stay false for an ongoing
                // recording.
                Ref.BooleanRef startsRecording = new Ref.BooleanRef();
                Ref.BooleanRef startsTimer = new Ref.BooleanRef();

                // A requested recording resets the trip state and sets both flags. A requested
                // resume sets them without the reset. A running recording continues with neither
                // set. Any other state drops the location.
                switch (AppContainer.getRecordingState()) {
                    case TRIP_RECORDING_REQUESTED:
                        // A new unlocked mutex and tracker, a last tag of "-", and a zeroed last
                        // time and retry count start the trip state from scratch.
                        tripService.mutex = MutexKt.Mutex(false);
                        tripService.tracker = new TripTracker(true);
                        tripService.setLastTag("-");
                        tripService.setLastTime(0L);
                        tripService.setRetryCount(0);
                        startsRecording.element = true;
                        startsTimer.element = true;
                        break;
                    case TRIP_RECORDING:
                        break;
                    case TRIP_RECORDING_RESUME_REQUESTED:
                        startsRecording.element = true;
                        startsTimer.element = true;
                        break;
                    default:
                        return;
                }

                // Satellite count from the location extras, else from the latest GNSS status
                Bundle extras = locationReceived.getExtras();
                short satellitesCount = extras == null
                        ? 0
                        : (short) extras.getInt("satellites", 0);
                final Short satellitesInFix;
                // Example: extras giving 5 are used as they are; extras giving 2 fall back to the
                // GNSS status count, which is used if it is 4; if that is also below 3 the value
                // is null and the warning logs the status count.
                if (satellitesCount >= GnssListener.REQUIRED_TO_USE_HEIGHT) {
                    satellitesInFix = satellitesCount;
                } else {
                    satellitesCount = satelliteTracker.countUsedInFix(satelliteTracker.satelliteStatus);
                    if (satellitesCount >= GnssListener.REQUIRED_TO_USE_HEIGHT) {
                        satellitesInFix = satellitesCount;
                    } else {
                        Logger.INSTANCE.warn("Satellites count [%d] less than required " +
                                "for 2D fix, setting null instead for location with orig date [%d].", satellitesCount, locationReceived.getTime());
                        satellitesInFix = null;
                    }
                }

                tripInitialized = true;
                // Runs on the default dispatcher in GlobalScope, so unregisterListener does not
                // cancel it and it can outlive this callback.
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), CoroutineStart.DEFAULT,
                        new LocationUpdateCoroutine(
                                startsRecording, LocationTracker.this, locationReceived,
                                newTimestamp, satellitesInFix, startsTimer));
            }
        };
    }

    /**
     * Starts receiving GPS fixes, one a second at most.
     */
    public void registerListener() {
        // A minimum distance of 0 leaves time as the only throttle; callbacks arrive on the main
        // looper.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper());
    }

    public void unregisterListener() {
        // Stops callbacks; coroutines that were already launched keep running.
        locationManager.removeUpdates(listener);
    }
}
