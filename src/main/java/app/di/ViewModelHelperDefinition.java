package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.trip.TripApplicationService;
import app.viewmodel.ViewModelHelper;

public final class ViewModelHelperDefinition extends Lambda implements Function2 {
    public static final ViewModelHelperDefinition INSTANCE = new ViewModelHelperDefinition();

    public ViewModelHelperDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Scope $this$singleOf = (Scope) obj;
        ParametersHolder $dstr$it = (ParametersHolder) obj2;
        // The helper receives the TripApplicationService from $this$singleOf.a, and lookup or cast
        // failures propagate to the caller.
        return new ViewModelHelper((TripApplicationService) $this$singleOf.get(Reflection.getOrCreateKotlinClass(TripApplicationService.class), null, null));
    }
}
