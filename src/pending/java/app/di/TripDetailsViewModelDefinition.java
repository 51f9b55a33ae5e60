package app.di;

import app.trip.TripApplicationService;
import app.tripevent.TripEventService;
import app.ui.trip.TripDetailsViewModel;
import app.viewmodel.ViewModelHelper;

public final class TripDetailsViewModelDefinition extends f4.j_2 implements e4.p_2 {
    public static final TripDetailsViewModelDefinition INSTANCE = new TripDetailsViewModelDefinition();

    public TripDetailsViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        k5.a_2 $this$factoryOf = (k5.a_2) obj;
        h5.a_2 $dstr$tripId = (h5.a_2) obj2;
        // Arguments are fetched left to right as helper, trip service, then event service; the
        // first failing lookup stops construction and skips the rest.
        return new TripDetailsViewModel((ViewModelHelper) $this$factoryOf.a(f4.n_2.a(ViewModelHelper.class), null, null), (TripApplicationService) $this$factoryOf.a(f4.n_2.a(TripApplicationService.class), null, null), (TripEventService) $this$factoryOf.a(f4.n_2.a(TripEventService.class), null, null));
    }
}
