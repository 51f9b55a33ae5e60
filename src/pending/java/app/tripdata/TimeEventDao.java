package app.tripdata;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TimeEventDao {
	/**
	 * Returns the suspended marker or a finished result, following the Kotlin continuation
	 * convention.
	 */
	Object insert(TimeEvent event, Continuation<? super Unit> continuation);
}
