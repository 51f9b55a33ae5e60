package app.tripdata;

import app.gnss.GnssEventType;

public final class GnssEvent extends TripEvent
{
	public GnssEventType kind;
	public long locationId;
	public long time;

	@Override
	public long getDate()
	{
		// The event's own time is its date, so the inherited date field is not returned here.
		return time;
	}

	public final GnssEventType getKind() {
		return kind;
	}

	@Override
	public String toString() {
		// Only the first letter of the kind name is printed; an empty name would throw, and a null
		// kind throws too.
		return "G/" + getKind().name().substring(0, 1) + '/' + date + '/' + time;
	}
}
