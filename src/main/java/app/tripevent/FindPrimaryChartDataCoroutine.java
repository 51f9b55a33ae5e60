package app.tripevent;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Suspend block that loads a trip's chart locations from a date on from the service's locations
 * store.
 */
@DebugMetadata(
    c = "gps.speedometer.application.tripevent.TripEventApplicationService$findPrimaryChartData$2",
    f = "TripEventApplicationService.kt",
    l = {},
    m = "invokeSuspend"
)
public final class FindPrimaryChartDataCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final TripEventApplicationService service;

  public final long tripId;

  public final long startDate;

  public FindPrimaryChartDataCoroutine(TripEventApplicationService service, long tripId, long startDate,
      Continuation<? super FindPrimaryChartDataCoroutine> continuation) {
    super(2, (Continuation) continuation);
    this.service=service;
    this.tripId=tripId;
    this.startDate=startDate;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    // There is no suspension point, so the lookup result is returned directly from the first
    // resume.
    return this.service.locations.queryLocations(this.tripId, this.startDate);
  }

  @Override
  public final Continuation<Unit> create(Object object, Continuation<?> continuation) {
    // A fresh instance is created for each invocation so that its captured trip and date are
    // carried over without sharing coroutine state.
    return (Continuation<Unit>) (Continuation) new FindPrimaryChartDataCoroutine(this.service, this.tripId, this.startDate, (Continuation) continuation);
  }

  @Override
  public Object invoke(Object cs, Object continuation) {
    return ((FindPrimaryChartDataCoroutine) (Object) this.create(cs, (Continuation<?>)continuation)).invokeSuspend(Unit.INSTANCE);
  }
}
