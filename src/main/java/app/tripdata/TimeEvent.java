/*
 * An event on a trip, linked to a location row, whose kind is stored as its code.
 */
package app.tripdata;

import app.timeevent.TimeEventType;

public final class TimeEvent extends TripEvent
{
	public TimeEventType kind;
	public long locationId;


	public final TimeEventType getKind() {
		return kind;
	}



	@Override
	public String toString() {
		return "T/" + getKind().name().substring(0, 3) + '/' + date;
	}
}
