/*
 * Creates a TripTimelineViewModel from the TripEventApplicationService resolved from the
 * dependency scope on each call.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.timeline.TripTimelineViewModel;
import app.tripevent.TripEventApplicationService;

/**
 * A stateless two-argument function object, shared through INSTANCE.
 */
public final class TripTimelineViewModelDefinition extends Lambda implements Function2 {
    public static final TripTimelineViewModelDefinition INSTANCE = new TripTimelineViewModelDefinition();

    public TripTimelineViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        // A non-null second argument of the wrong type throws ClassCastException here, before the
        // scope is queried.
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // Only TripEventApplicationService is fetched; a failed lookup or cast propagates and no view model
        // is created.
        return new TripTimelineViewModel((TripEventApplicationService) scope.get(Reflection.getOrCreateKotlinClass(TripEventApplicationService.class), null, null));
    }
}
