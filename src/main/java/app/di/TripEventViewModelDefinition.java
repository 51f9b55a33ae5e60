/*
 * Creates a TripEventViewModel from the TripEventApplicationService resolved from the dependency
 * scope on each call.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.tripevent.TripEventApplicationService;
import app.tripevent.viewmodel.TripEventViewModel;

/**
 * A function object of arity two with no fields, exposed through INSTANCE.
 */
public final class TripEventViewModelDefinition extends Lambda implements Function2 {
    public static final TripEventViewModelDefinition INSTANCE = new TripEventViewModelDefinition();

    public TripEventViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        // A non-null second argument of another type fails this cast, so the service lookup is
        // never reached.
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // Built from the TripEventApplicationService alone; if its lookup throws, the exception reaches the
        // caller unchanged.
        return new TripEventViewModel((TripEventApplicationService) scope.get(Reflection.getOrCreateKotlinClass(TripEventApplicationService.class), null, null));
    }
}
