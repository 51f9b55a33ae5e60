/*
 * Creates a TripDetailsViewModel from the ViewModelHelper, TripApplicationService and
 * TripEventApplicationService resolved from the dependency scope.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.trip.TripApplicationService;
import app.tripevent.TripEventApplicationService;
import app.ui.trip.TripDetailsViewModel;
import app.viewmodel.ViewModelHelper;

/**
 * A stateless function object of two arguments, exposed as INSTANCE.
 */
public final class TripDetailsViewModelDefinition extends Lambda implements Function2 {
    public static final TripDetailsViewModelDefinition INSTANCE = new TripDetailsViewModelDefinition();

    public TripDetailsViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // The arguments are resolved left to right in constructor order, and the first failing
        // lookup or cast leaves the rest unresolved. ViewModelHelperDefinition itself needs a
        // TripApplicationService.
        return new TripDetailsViewModel((ViewModelHelper) scope.get(Reflection.getOrCreateKotlinClass(ViewModelHelper.class), null, null), (TripApplicationService) scope.get(Reflection.getOrCreateKotlinClass(TripApplicationService.class), null, null), (TripEventApplicationService) scope.get(Reflection.getOrCreateKotlinClass(TripEventApplicationService.class), null, null));
    }
}
