package app.domain.trip;

import java.time.Instant;
import java.time.ZonedDateTime;

import trip.TripIcon;
import trip.TripStatus;
import util.CompassFormatter;

/**
 * Accumulated state of a trip.
 */
public final class TripState {
    /**
     * Identifier of the trip; may be null.
     */
    public Long tripId;

    /**
     * Read together with lastTickMillis as the decimal seed of the unlock key, so both must be
     * final before a trip is finished.
     */
    public long startMillis;

    /**
     * Time zone offset for the last tick.
     */
    public short utcOffsetMinutes;

    /**
     * Time zone of the last tick.
     */
    public String timeZoneId = "";

    /**
     * Whether daylight saving time applies at the last tick.
     */
    public boolean daylightSaving;

    /**
     * Date of the last tick in milliseconds.
     */
    public long lastTickMillis;

    public ZonedDateTime startTime;

    public ZonedDateTime endTime;

    public String startTimeZoneId = "";

    /**
     * Recording status of the trip.
     */
    public TripStatus state = TripStatus.RECORDING;

    /**
     * Key for the paid unlocking of the trip.
     */
    public String unlockKey;

    public boolean startDaylightSaving;

    public int yearMonth;

    /**
     * Distance travelled, in hundredths.
     */
    public long distanceHundredths;

    public long movingTimeMillis;

    /**
     * Rounded from movingTimeMillis on every tick, for example 1 499 ms gives 1 and 1 500 ms gives
     * 2; the same holds for idleSeconds and noGpsSeconds.
     */
    public int movingSeconds;

    public long idleTimeMillis;

    public int idleSeconds;

    public long noGpsTimeMillis;

    public int noGpsSeconds;

    public short startUtcOffsetMinutes;

    /**
     * Highest speed value of the trip's moving locations.
     */
    public int maxSpeed = Short.MIN_VALUE;

    /**
     * Number of counted ticks.
     */
    public int snapshotCount;

    /**
     * Average speed over all counted ticks, shifted by -32768.
     */
    public int averageSpeed = Short.MIN_VALUE;

    /**
     * Average speed over the moving time, shifted by -32768.
     */
    public int averageMovingSpeed = Short.MIN_VALUE;

    /**
     * Icon of the trip.
     */
    public TripIcon vehicle = TripIcon.CAR;

    public String name = "";

    /**
     * Distance travelled.
     */
    public double getDistance() {
        // For example 12 345 hundredths give 123.45.
        return distanceHundredths / 100.0;
    }

    /**
     * Records the date of the last tick and the time zone data for it.
     */
    public void updateTimeZone(long date) {
        Instant instant = Instant.ofEpochMilli(date);
        CompassFormatter.WeekInfo info = CompassFormatter.getTimezoneInfo(instant);
        // Location events also set this, so it holds the date of the latest event or tick,
        // whichever came last.
        lastTickMillis = date;
        utcOffsetMinutes = info.offsetMinutes;
        daylightSaving = info.daylightSavings;
        timeZoneId = info.zoneId;
    }
}
