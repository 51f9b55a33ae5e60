package app.tripdata;

import app.util.ParamFormatter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class TripRepository
{
	public final EventDao eventDao;
	public final LocationDao locationDao;
	public final TimeEventDao timeEventDao;
	public final TripEventWriter writer;

	public TripRepository(EventDao eventDao,
						  LocationDao locationDao,
						  TimeEventDao timeEventDao,
						  final TripEventWriter writer)
	{
		this.eventDao = eventDao;
		this.locationDao = locationDao;
		this.timeEventDao = timeEventDao;
		this.writer = writer;
	}

	/**
	 * Routes each event subtype to its own writer call; any other subtype is rejected.
	 */
	public final Object save(final TripEvent event,
					   final Continuation<? super Unit> continuation)
	{
		final Object result;
		if (event instanceof GnssEvent) {
			result = writer.insertGnssEvent((GnssEvent) event, continuation);
		} else if (event instanceof TripLocation) {
			result = writer.insertLocation((TripLocation) event, continuation);
		} else if (event instanceof TimeEvent) {
			result = writer.insertTimeEvent((TimeEvent) event, continuation);
		} else {
			throw new IllegalArgumentException(ParamFormatter.format("GAL_IWFrl",
				event.getClass().getName()));
		}
		// A suspended call is passed through; a finished one yields Unit
		if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
			return result;
		}
		return Unit.INSTANCE;
	}
}
