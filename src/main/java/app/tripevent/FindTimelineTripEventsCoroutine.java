/*
 * Runs as a Kotlin suspend lambda that queries the service's tripEvents store for one trip's GNSS
 * and time events and returns that list as its result. invoke calls create to build a fresh copy
 * bound to the given continuation, then runs invokeSuspend on that copy with Unit. The block has
 * no suspension point, so the query's return value is returned in a single step.
 */
package app.tripevent;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Suspend block that loads a trip's timeline events.
 */
@DebugMetadata(
    c = "gps.speedometer.application.tripevent.TripEventApplicationService$findTimelineTripEvents$2",
    f = "TripEventApplicationService.kt",
    l = {},
    m = "invokeSuspend"
)
public final class FindTimelineTripEventsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final TripEventApplicationService service;

  public final long tripId;

  public FindTimelineTripEventsCoroutine(TripEventApplicationService service, long tripId,
      Continuation<? super FindTimelineTripEventsCoroutine> continuation) {
    // Arity 2 matches Function2: the receiver argument plus the continuation.
    super(2, (Continuation) continuation);
    this.service=service;
    this.tripId=tripId;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    // Rethrows any failure carried by the resumed result before the query runs.
    ResultKt.throwOnFailure(result);
    return this.service.tripEvents.queryGnssAndTimeEvents(this.tripId);
  }

  @Override
  public final Continuation<Unit> create(Object object, Continuation<?> continuation) {
    // A fresh instance is created for each invocation so that its captured trip is carried
    // over without sharing coroutine state.
    return (Continuation<Unit>) (Continuation) new FindTimelineTripEventsCoroutine(this.service, this.tripId, (Continuation) continuation);
  }

  @Override
  public Object invoke(Object cs, Object continuation) {
    // The receiver argument cs only flows into create and is not used by the query.
    return ((FindTimelineTripEventsCoroutine) (Object) this.create(cs, (Continuation<?>)continuation)).invokeSuspend(Unit.INSTANCE);
  }
}
