package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.map.listeners.MapViewModel;
import app.tripevent.TripEventApplicationService;
import app.viewmodel.ViewModelHelper;

public final class MapViewModelDefinition extends Lambda implements Function2 {
    public static final MapViewModelDefinition INSTANCE = new MapViewModelDefinition();

    public MapViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scopeArgument, Object parametersArgument) {
        Scope scope = (Scope) scopeArgument;
        ParametersHolder parameters = (ParametersHolder) parametersArgument;
        // ViewModelHelper is fetched before TripEventApplicationService, matching constructor order, and a
        // failure in either stops construction.
        return new MapViewModel((ViewModelHelper) scope.get(Reflection.getOrCreateKotlinClass(ViewModelHelper.class), null, null), (TripEventApplicationService) scope.get(Reflection.getOrCreateKotlinClass(TripEventApplicationService.class), null, null));
    }
}
