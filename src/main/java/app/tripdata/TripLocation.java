/*
 * One fix stored as integers and decoded by the getters: coordinates scaled by 10^7, altitude in
 * hundredths, and speed in thousandths offset by Short.MIN_VALUE.
 */
package app.tripdata;

public final class TripLocation extends TripEvent
{
	public Float getAltitude()
	{
		return altitude == null ? null : altitude / 100.f;
	}

	public int latitudeE7;
	public double getLatitude()
	{
		return latitudeE7 / 10000000d;
	}
	public int longitudeE7;
	public double getLongitude()
	{
		return longitudeE7 / 10000000d;
	}
	/**
	 * The default equals the offset, so an unset speed decodes to 0. A stored 0 decodes to 32.768.
	 */
	public int speedMilli = Short.MIN_VALUE;
	public float getSpeed()
	{
		// Stored offset by Short.MIN_VALUE
		return (speedMilli - Short.MIN_VALUE) / 1000f;
	}
	public Short bearing;
	public Integer altitude;
	public Short satFix;
	public float distance; // from the previous fix, not stored in the database

	@Override
	public String toString() {
		return "L/" + date;
	}
}
