package app.tripdata;

import app.gnss.GnssEventType;

public final class GnssEvent extends TripEvent
{
	public GnssEventType kind;
	public long locationId;
	public long value;

	@Override
	public long getDate()
	{
		// The value field doubles as the event date, so the inherited date field is not returned
		// here.
		return value;
	}

	public final GnssEventType getKind() {
		return kind;
	}

	@Override
	public String toString() {
		// Only the first letter of the kind name is printed; an empty name would throw, and a null
		// kind throws too.
		return "G/" + getKind().name().substring(0, 1) + '/' + date + '/' + value;
	}
}
