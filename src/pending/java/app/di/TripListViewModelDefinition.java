package app.di;

import app.statistics.StatisticsService;
import app.trip.TripApplicationService;
import trip.list.coroutines.TripListViewModel;

public final class TripListViewModelDefinition extends f4.j_2 implements e4.p_2 {
    public static final TripListViewModelDefinition INSTANCE = new TripListViewModelDefinition();

    public TripListViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$factoryOf = (k5.a_2) obj;
        h5.a_2 $dstr$tripId = (h5.a_2) obj2;
        // TripApplicationService is resolved before StatisticsService, so the first lookup or cast
        // failure aborts and the second is never fetched.
        return new TripListViewModel((TripApplicationService) $this$factoryOf.a(f4.n_2.a(TripApplicationService.class), null, null), (StatisticsService) $this$factoryOf.a(f4.n_2.a(StatisticsService.class), null, null));
    }
}
