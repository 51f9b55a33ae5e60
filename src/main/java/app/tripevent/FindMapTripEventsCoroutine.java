package app.tripevent;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Suspend block that loads the map trip events for a time range from the service's tripEvents
 * store.
 */
@DebugMetadata(
    c = "gps.speedometer.application.tripevent.TripEventApplicationService$findMapTripEvents$2",
    f = "TripEventApplicationService.kt",
    l = {},
    m = "invokeSuspend"
)
public final class FindMapTripEventsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final TripEventApplicationService service;

  public final long startTime;

  public final long endTime;

  public FindMapTripEventsCoroutine(TripEventApplicationService service, long startTime, long endTime,
      Continuation<? super FindMapTripEventsCoroutine> continuation) {
    // Arity 2 matches the invoke(scope, continuation) shape of Function2.
    super(2, (Continuation) continuation);
    this.service=service;
    this.startTime=startTime;
    this.endTime=endTime;
  }

  @Override
  public final Object invokeSuspend(Object $result) {
    ResultKt.throwOnFailure($result);
    // There is no suspension point, so the lookup result is returned directly from the first
    // resume.
    return this.service.tripEvents.queryEventsSince(this.startTime, this.endTime);
  }

  @Override
  public final Continuation<Unit> create(Object object, Continuation<?> continuation) {
    // A fresh instance is created for each invocation so that its captured range is carried over
    // without sharing coroutine state.
    return (Continuation<Unit>) (Continuation) new FindMapTripEventsCoroutine(this.service, this.startTime, this.endTime, (Continuation) continuation);
  }

  @Override
  public Object invoke(Object cs, Object continuation) {
    return ((FindMapTripEventsCoroutine) (Object) this.create(cs, (Continuation<?>)continuation)).invokeSuspend(Unit.INSTANCE);
  }
}
