/*
 * Builds the ViewModelHelper around a TripApplicationService resolved from the dependency scope;
 * MapViewModelDefinition and TripDetailsViewModelDefinition resolve this helper in turn.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.trip.TripApplicationService;
import app.viewmodel.ViewModelHelper;

/**
 * A function object of arity two with no fields, reusable through INSTANCE.
 */
public final class ViewModelHelperDefinition extends Lambda implements Function2 {
    public static final ViewModelHelperDefinition INSTANCE = new ViewModelHelperDefinition();

    public ViewModelHelperDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        // This cast runs before the lookup, so a wrongly typed non-null argument fails first.
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // The helper receives the TripApplicationService from the scope, and lookup or cast
        // failures propagate to the caller.
        return new ViewModelHelper((TripApplicationService) scope.get(Reflection.getOrCreateKotlinClass(TripApplicationService.class), null, null));
    }
}
