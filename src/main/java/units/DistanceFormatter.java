package units;

/**
 * Unit and format settings related to value conversions.
 */
public interface DistanceFormatter {

    /**
     * digits is the total digit budget shared by integer and decimal parts. When isConvert is set,
     * inputs are in meters or meters per second.
     */
    String formatDistance(double distance, boolean isConvert, boolean showUnit, byte digits);

    /**
     * Defines the unit system enum, associated with this formatter.
     */
    UnitFormatter getUnitSystem();

    float convertSpeed(float speed);

    float convertAltitude(float altitude);

    String formatCoordinates(double latitude, double longitude);

    String formatSpeedFixed(float speed, boolean isConvert, boolean showUnit);

    String formatAltitude(float altitude, boolean isConvert, boolean showUnit);

    String formatSpeed(float speed, boolean isConvert, boolean showUnit, byte digits);

    String formatDistanceFixed(double distance, boolean isConvert, boolean showUnit);

    String formatBearing(float bearing);
}
