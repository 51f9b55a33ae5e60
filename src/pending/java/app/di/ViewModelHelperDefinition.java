package app.di;

import app.trip.TripApplicationService;
import app.viewmodel.ViewModelHelper;

public final class ViewModelHelperDefinition extends f4.j_2 implements e4.p_2 {
    public static final ViewModelHelperDefinition INSTANCE = new ViewModelHelperDefinition();

    public ViewModelHelperDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$singleOf = (k5.a_2) obj;
        h5.a_2 $dstr$it = (h5.a_2) obj2;
        // The helper receives the TripApplicationService from $this$singleOf.a, and lookup or cast
        // failures propagate to the caller.
        return new ViewModelHelper((TripApplicationService) $this$singleOf.a(f4.n_2.a(TripApplicationService.class), null, null));
    }
}
