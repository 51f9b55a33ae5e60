/*
 * Keeps the latest GnssStatus delivered by a callback on the main looper and judges fix quality
 * from it. currentFixQuality combines the satellites-used count from countUsedInFix with how long
 * ago lastLocationTime was set, which LocationTracker refreshes for each location it accepts. It
 * then asks the shared FixQualityMapper to grade that count. registerListener must run before
 * satelliteStatus can become non-null, and unregisterListener stops updates but keeps the last
 * status.
 */
package app.location;

import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.diagnostics.EventRecorder;
import app.gnss.GnssEventType;
import kotlin.jvm.internal.DefaultConstructorMarker;
import logging.Logger;

public final class GnssListener {
    /**
     * Single shared mapper; its constructor ignores the null marker argument.
     */
    public static final FixQualityMapper Companion = new FixQualityMapper(null);
    public final LocationManager locationManager;
    public final GnssStatus.Callback callback;
    /**
     * Null until the first callback arrives, and while it is null currentFixQuality returns NONE.
     */
    public GnssStatus satelliteStatus;
    // Elapsed realtime of the last accepted location
    public long lastLocationTime;
    /**
     * Holds the result of registerGnssStatusCallback, so a registration that returned false can be
     * tried again.
     */
    public boolean registered;

    public GnssListener(LocationManager locationManager) {
        this.locationManager = locationManager;
        this.callback = new GnssStatus.Callback() {
            @Override
            public final void onSatelliteStatusChanged(GnssStatus status) {
                satelliteStatus = status;
            }
        };
    }

    /**
     * Starts receiving satellite status updates; does nothing when already registered.
     */
    public final void registerListener() {
        if (!registered) {
            registered = locationManager.registerGnssStatusCallback(callback, new Handler(Looper.getMainLooper()));
        }
    }

    public final void unregisterListener() {
        if (registered) {
            locationManager.unregisterGnssStatusCallback(callback);
            registered = false;
        }
    }

    public final short countUsedInFix(GnssStatus status) {
        if (status == null) {
            return 0;
        }

        int usedInFix = 0;
        int satelliteCount = status.getSatelliteCount();
        for (int satellite = 0; satellite < satelliteCount; satellite++) {
            if (status.usedInFix(satellite)) {
                usedInFix++;
            }
        }
        return (short) usedInFix;
    }

    public final GnssEventType currentFixQuality() {
        // Read once, so the null check and the later uses see the same status even if the callback
        // replaces it meanwhile.
        final GnssStatus localSatelliteStatus = satelliteStatus;
        if (localSatelliteStatus == null) {
            EventRecorder.recorder.record("v8L", System.currentTimeMillis(), "");
            return GnssEventType.NONE;
        }

        long currentTime = SystemClock.elapsedRealtime();
        // lastLocationTime starts at 0, so before any location this is the whole uptime and
        // normally exceeds the 3000 ms limit; e.g. a location at 10000 and now 12500 gives 2500,
        // which counts as a fix.
        long lastLocationElapsedTime = currentTime - lastLocationTime;

        // A fix counts only if the last location arrived within 3 seconds
        boolean isLastLocationTimeDueToFix = lastLocationElapsedTime <= 3000;
        short satellitesInFix = countUsedInFix(localSatelliteStatus);

        Logger.INSTANCE.debug("Satellites in fix/view: [%d/%d], last location %d ms ago, fix: %b",
                satellitesInFix,
                localSatelliteStatus.getSatelliteCount(),
                lastLocationElapsedTime,
                isLastLocationTimeDueToFix);

        if (!isLastLocationTimeDueToFix) {
            EventRecorder.recorder.record("xER", System.currentTimeMillis(), String.valueOf(lastLocationElapsedTime));
            return GnssEventType.NONE;
        }
        return Companion.fromSatelliteCount(satellitesInFix);
    }

    static final short REQUIRED_TO_USE_HEIGHT = 3;
    static final short REQUIRED_TO_USE_3D_GPS = 7;

    public static final class FixQualityMapper {

        public FixQualityMapper(DefaultConstructorMarker marker) {
        }

        /**
         * Boundaries: 0 to 2 satellites give UNKNOWN, 3 to 6 give WEAK, and 7 or more give GOOD.
         */
        public final GnssEventType fromSatelliteCount(short satellitesCount) {
            if (satellitesCount < GnssListener.REQUIRED_TO_USE_HEIGHT) {
                return GnssEventType.UNKNOWN;
            }
            if (satellitesCount < GnssListener.REQUIRED_TO_USE_3D_GPS) {
                return GnssEventType.WEAK;
            }
            return GnssEventType.GOOD;
        }

    }
}
