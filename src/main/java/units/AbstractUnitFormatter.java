/*
 * Builds display strings for distance, speed, altitude, coordinates and bearing. Each value can
 * first be converted into the subclass's unit system, and each can be followed by that system's
 * unit symbol after a space. Conversions and symbols come from the subclass through convertSpeed,
 * convertAltitude and getUnitSystem, and for distance through a cast to UnitSystemFormatter.
 * formatWithDigits spends a total digit budget rather than a fixed number of decimals.
 */
package units;

/**
 * Unit and format settings related to value conversions.
 */
public abstract class AbstractUnitFormatter implements DistanceFormatter {
    @Override
    public String formatDistance(double distance, boolean isConvert, boolean showUnit, byte digits) {
        // The cast is needed because convertDistance is not part of DistanceFormatter; with
        // isConvert true, any instance that is not a UnitSystemFormatter throws
        // ClassCastException.
        double value = isConvert ? ((UnitSystemFormatter) this).convertDistance(distance) : distance;
        String formatted = formatWithDigits(value, digits);
        String unit = getUnitSystem().distanceUnit;
        return showUnit ? formatted + " " + unit : formatted;
    }

    @Override
    public String formatDistanceFixed(double distance, boolean isConvert, boolean showUnit) {
        double value = isConvert ? ((UnitSystemFormatter) this).convertDistance(distance) : distance;
        // Always two decimals whatever the magnitude, formatted with the default locale, e.g. 1.5
        // gives "1.50".
        String formatted = String.format("%.2f", value);
        String unit = getUnitSystem().distanceUnit;
        return showUnit ? formatted + " " + unit : formatted;
    }

    @Override
    public String formatSpeed(float speed, boolean isConvert, boolean showUnit, byte digits) {
        float value = isConvert ? convertSpeed(speed) : speed;
        String formatted = formatWithDigits(value, digits);
        String unit = getUnitSystem().speedUnit;
        return showUnit ? formatted + " " + unit : formatted;
    }

    @Override
    public String formatCoordinates(double latitude, double longitude) {
        String latCardinal = (latitude >= 0) ? "N" : "S";
        String lonCardinal = (longitude >= 0) ? "E" : "W";
        // Only the hemisphere letter reflects the sign; the number keeps it, e.g. -33.5 prints as
        // "-33.500000°S".
        return String.format("%.6f°%s  %.6f°%s", latitude, latCardinal, longitude, lonCardinal);
    }

    @Override
    public String formatSpeedFixed(float speed, boolean isConvert, boolean showUnit) {
        float value = isConvert ? convertSpeed(speed) : speed;
        String formatted = String.format("%.2f", value);
        String unit = getUnitSystem().speedUnit;
        return showUnit ? formatted + " " + unit : formatted;
    }

    @Override
    public String formatAltitude(float altitude, boolean isConvert, boolean showUnit) {
        float value = isConvert ? convertAltitude(altitude) : altitude;
        String formatted = String.format("%.1f", value);
        String unit = getUnitSystem().altitudeUnit;
        return showUnit ? formatted + " " + unit : formatted;
    }

    @Override
    public String formatBearing(float bearing) {
        // Each point covers a 45-degree sector; values outside 23 to 338, including negatives, 338
        // and above and NaN, fall through to "N". E.g. 100 gives "100.0°E".
        String direction = bearing >= 23.0f && bearing < 68.0f ? "NE" :
                bearing >= 68.0f && bearing < 113.0f ? "E" :
                        bearing >= 113.0f && bearing < 158.0f ? "SE" :
                                bearing >= 158.0f && bearing < 203.0f ? "S" :
                                        bearing >= 203.0f && bearing < 248.0f ? "SW" :
                                                bearing >= 248.0f && bearing < 293.0f ? "W" :
                                                        bearing >= 293.0f && bearing < 338.0f ? "NW" : "N";
        return String.format("%.1f°%s", bearing, direction);
    }

    public final String formatWithDigits(double value, byte digits) {
        // The cast truncates toward zero, so -0.7 gives 0 and counts as one digit.
        int intPart = (int) value;
        short digitCount = 0;
        int absValue = Math.abs(intPart);

        // Count digits
        if (absValue == 0) {
            digitCount = 1;
        } else {
            // Counts digits by stepping through 1, 10, 100 and so on while they do not exceed the
            // value, e.g. 345 yields 3.
            for (int tempDigitCount = 1; tempDigitCount <= absValue; tempDigitCount *= 10) {
                ++digitCount;
            }
        }

        // Leftover digits become decimals: 345.67 with digits 5 gives precision 2 and "345.67",
        // and 0.5 with digits 3 gives "0.50". With digits 3 or fewer, 345.67 prints "345", which
        // is truncated, not rounded.
        int precision = digits - digitCount;
        if (precision <= 0) {
            // Format without decimal part
            return String.format("%d", intPart);
        }

        // Format with decimals
        return String.format("%." + precision + "f", value);
    }
}
