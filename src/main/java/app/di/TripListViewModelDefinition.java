/*
 * Creates a TripListViewModel from the trip and statistics application services resolved from the
 * dependency scope.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.statistics.StatsApplicationService;
import app.trip.TripApplicationService;
import trip.list.coroutines.TripListViewModel;

/**
 * A stateless two-argument function object, reused through INSTANCE.
 */
public final class TripListViewModelDefinition extends Lambda implements Function2 {
    public static final TripListViewModelDefinition INSTANCE = new TripListViewModelDefinition();

    public TripListViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        // This cast runs before either lookup, so a wrongly typed argument fails first.
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // TripApplicationService is resolved before StatsApplicationService, so the first lookup or cast
        // failure aborts and the second is never fetched.
        return new TripListViewModel((TripApplicationService) scope.get(Reflection.getOrCreateKotlinClass(TripApplicationService.class), null, null), (StatsApplicationService) scope.get(Reflection.getOrCreateKotlinClass(StatsApplicationService.class), null, null));
    }
}
