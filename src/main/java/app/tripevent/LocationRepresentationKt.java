/*
 * Converts a LocationRepresentation into a TripLocation in fixed-point storage form and attaches
 * the distance the caller supplies.
 */
package app.tripevent;

import app.tripdata.TripLocation;

public final class LocationRepresentationKt {
  public static final TripLocation toTripLocation(LocationRepresentation representation,
      float distance) {
    TripLocation location = new TripLocation();
    location.date = representation.date;
    location.satFix = representation.satellitesInFix;
    location.distance = distance;
    // Degrees become integer units of 1e-7 degree, truncated toward zero; for example, 12.5 gives
    // 125000000.
    location.latitudeE7 = (int) (representation.latitude * 1.0E7);
    location.longitudeE7 = (int) (representation.longitude * 1.0E7);
    // speed is stored in thousandths, shifted into the signed 16-bit range
    location.speedMilli = (int) (representation.speed * 1000.0F + -32768);
    Float bearing = representation.bearing;
    // Bearing is stored in hundredths of a degree offset by -18000, so 0 degrees stores -18000 and
    // 180 stores 0; null stays null.
    location.bearing = bearing == null ? null : Short.valueOf((short) (int) (bearing.floatValue() * 100.0F + -18000));
    Float altitude = representation.altitude;
    // Altitude is stored in truncated hundredths, for example 12.5 gives 1250.
    location.altitude = altitude != null ? Integer.valueOf((int) (altitude.floatValue() * 100.0F)) : null;
    return location;
  }
}
