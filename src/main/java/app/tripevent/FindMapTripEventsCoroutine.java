package app.tripevent;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Suspend block that loads a trip's map events from a date on from the service's tripEvents store.
 */
@DebugMetadata(
    c = "gps.speedometer.application.tripevent.TripEventApplicationService$findMapTripEvents$2",
    f = "TripEventApplicationService.kt",
    l = {},
    m = "invokeSuspend"
)
public final class FindMapTripEventsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final TripEventApplicationService service;

  public final long tripId;

  public final long minDate;

  public FindMapTripEventsCoroutine(TripEventApplicationService service, long tripId, long minDate,
      Continuation<? super FindMapTripEventsCoroutine> continuation) {
    // Arity 2 matches the invoke(scope, continuation) shape of Function2.
    super(2, (Continuation) continuation);
    this.service=service;
    this.tripId=tripId;
    this.minDate=minDate;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    // There is no suspension point, so the lookup result is returned directly from the first
    // resume.
    return this.service.tripEvents.queryEventsSince(this.tripId, this.minDate);
  }

  @Override
  public final Continuation<Unit> create(Object object, Continuation<?> continuation) {
    // A fresh instance is created for each invocation so that its captured trip and date are
    // carried over without sharing coroutine state.
    return (Continuation<Unit>) (Continuation) new FindMapTripEventsCoroutine(this.service, this.tripId, this.minDate, (Continuation) continuation);
  }

  @Override
  public Object invoke(Object cs, Object continuation) {
    return ((FindMapTripEventsCoroutine) (Object) this.create(cs, (Continuation<?>)continuation)).invokeSuspend(Unit.INSTANCE);
  }
}
