package app.tripevent;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Suspend block that loads timeline trip events starting from one time, with no end bound.
 */
@DebugMetadata(
    c = "gps.speedometer.application.tripevent.TripEventApplicationService$findTimelineTripEvents$2",
    f = "TripEventApplicationService.kt",
    l = {},
    m = "invokeSuspend"
)
public final class FindTimelineTripEventsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final TripEventApplicationService service;

  public final long startTime;

  public FindTimelineTripEventsCoroutine(TripEventApplicationService service, long startTime,
      Continuation<? super FindTimelineTripEventsCoroutine> continuation) {
    super(2, (Continuation) continuation);
    this.service=service;
    this.startTime=startTime;
  }

  @Override
  public final Object invokeSuspend(Object $result) {
    ResultKt.throwOnFailure($result);
    // There is no suspension point, so the lookup result is returned directly from the first
    // resume.
    return this.service.tripEvents.queryGnssAndTimeEvents(this.startTime);
  }

  @Override
  public final Continuation<Unit> create(Object object, Continuation<?> continuation) {
    // A fresh instance is created for each invocation so that its captured start time is carried
    // over without sharing coroutine state.
    return (Continuation<Unit>) (Continuation) new FindTimelineTripEventsCoroutine(this.service, this.startTime, (Continuation) continuation);
  }

  @Override
  public Object invoke(Object cs, Object continuation) {
    return ((FindTimelineTripEventsCoroutine) (Object) this.create(cs, (Continuation<?>)continuation)).invokeSuspend(Unit.INSTANCE);
  }
}
