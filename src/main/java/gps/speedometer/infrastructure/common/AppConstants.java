package gps.speedometer.infrastructure.common;

/**
 * Constants shared by the map screens.
 */
public final class AppConstants {

    /**
     * The kinds of trip marker the map can hide; a hidden kind is stored by its name.
     */
    public enum MapMarker {
        /**
         * Renaming a constant loses hidden kinds already stored under the old name.
         */
        TRIP_PAUSED,
        TRIP_RESUMED,
        SIGNAL_LOST,
        SIGNAL_FOUND
    }
}
