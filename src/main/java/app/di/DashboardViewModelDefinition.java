/*
 * Creates a DashboardViewModel whose only dependency, TripApplicationService, is resolved from the
 * dependency scope on each call.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.dashboard.DashboardViewModel;
import app.trip.TripApplicationService;

/**
 * A stateless function object of two arguments, exposed through the shared INSTANCE.
 */
public final class DashboardViewModelDefinition extends Lambda implements Function2 {
    public static final DashboardViewModelDefinition INSTANCE = new DashboardViewModelDefinition();

    public DashboardViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // The lookup uses no qualifier and no parameters, and a missing definition or a wrong
        // result type stops construction.
        return new DashboardViewModel((TripApplicationService) scope.get(Reflection.getOrCreateKotlinClass(TripApplicationService.class), null, null));
    }
}
