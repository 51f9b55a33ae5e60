/*
 * Holds one location sample: time, coordinates, speed, and optional bearing, altitude and
 * satellite count, with equals, hashCode and toString over all seven fields. The optional readings
 * use boxed types so a missing value stays distinct from zero.
 * LocationRepresentationKt.toTripLocation converts a sample into the fixed-point TripLocation
 * form. date and speed are not final; changing them after an instance is placed in a hash set or
 * map changes its equals and hashCode results.
 */
package app.tripevent;

import gps.speedometer.infrastructure.room.DatabaseConverters;

public final class LocationRepresentation {
  public long date;
  public final Float altitude;
  public final Float bearing;
  public final Short satellitesInFix;
  public final double latitude;
  public final double longitude;
  public float speed;

  /**
   * bearing comes before altitude here, unlike the field order; both are Float, so swapping them
   * at a call site still compiles.
   */
  public LocationRepresentation(long date, double latitude, double longitude, float speed,
      Float bearing, Float altitude, Short satellitesInFix) {
    this.date = date;
    this.latitude = latitude;
    this.longitude = longitude;
    this.speed = speed;
    this.bearing = bearing;
    this.altitude = altitude;
    this.satellitesInFix = satellitesInFix;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof LocationRepresentation)) return false;
    LocationRepresentation o = (LocationRepresentation) other;
    if (this.date != o.date) return false;
    // The coordinates and speed are boxed for this call, and the nullable fields are not
    // null-checked here but passed straight to DatabaseConverters.equalObjects.
    if (!DatabaseConverters.equalObjects(this.latitude, o.latitude)) return false;
    if (!DatabaseConverters.equalObjects(this.longitude, o.longitude)) return false;
    if (!DatabaseConverters.equalObjects(this.speed, o.speed)) return false;
    if (!DatabaseConverters.equalObjects(this.bearing, o.bearing)) return false;
    if (!DatabaseConverters.equalObjects(this.altitude, o.altitude)) return false;
    if (!DatabaseConverters.equalObjects(this.satellitesInFix, o.satellitesInFix)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = Long.hashCode(this.date);
    result = 31 * result + Double.hashCode(this.latitude);
    result = 31 * result + Double.hashCode(this.longitude);
    result = 31 * result + Float.hashCode(this.speed);
    // A null optional field contributes 0; for example, with bearing null this step is result = 31
    // * result + 0.
    result = 31 * result + (this.bearing == null ? 0 : this.bearing.hashCode());
    result = 31 * result + (this.altitude == null ? 0 : this.altitude.hashCode());
    result = 31 * result + (this.satellitesInFix == null ? 0 : this.satellitesInFix.hashCode());
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("LocationRepresentation(");
    sb.append("date=");
    sb.append(this.date);
    sb.append(", ");
    sb.append("latitude=");
    sb.append(this.latitude);
    sb.append(", ");
    sb.append("longitude=");
    sb.append(this.longitude);
    sb.append(", ");
    sb.append("speed=");
    sb.append(this.speed);
    sb.append(", ");
    sb.append("bearing=");
    sb.append(this.bearing);
    sb.append(", ");
    sb.append("altitude=");
    sb.append(this.altitude);
    sb.append(", ");
    sb.append("satellitesInFix=");
    sb.append(this.satellitesInFix);
    sb.append(')');
    return sb.toString();
  }
}
