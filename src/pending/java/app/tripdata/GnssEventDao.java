package app.tripdata;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface GnssEventDao {
	/**
	 * Returns the suspended marker or a finished result, following the Kotlin continuation
	 * convention.
	 */
	Object insert(GnssEvent event, Continuation<? super Unit> continuation);
}
