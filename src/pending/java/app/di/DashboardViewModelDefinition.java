package app.di;

import app.dashboard.DashboardViewModel;
import app.trip.TripApplicationService;

public final class DashboardViewModelDefinition extends f4.j_2 implements e4.p_2 {
    public static final DashboardViewModelDefinition INSTANCE = new DashboardViewModelDefinition();

    public DashboardViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$singleOf = (k5.a_2) obj;
        h5.a_2 $dstr$it = (h5.a_2) obj2;
        // The TripApplicationService is fetched before construction, so a lookup failure means no
        // DashboardViewModel is built.
        return new DashboardViewModel((TripApplicationService) $this$singleOf.a(f4.n_2.a(TripApplicationService.class), null, null));
    }
}
