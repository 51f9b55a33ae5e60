/*
 * Fields shared by stored trip rows: id, date, owning trip, elapsed seconds and distance into the
 * trip.
 */
package app.tripdata;

import gps.speedometer.infrastructure.billing.GoogleSubscriptionService;

public abstract class TripEvent
{
	public Long id;
	public long date;
	public long getDate()
	{
		return date;
	}
	public GoogleSubscriptionService trip;
	public int tripSec;
	public long tripDistance;
}
